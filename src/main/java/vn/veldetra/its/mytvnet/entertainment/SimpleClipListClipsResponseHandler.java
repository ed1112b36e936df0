/*
 * Parses one page of the fragment's clip list and refreshes its adapter. onJsonResponse reads the
 * first object and keeps its optional message. On result 0 it appends MediaGroup entries to the
 * ItemList, setting data status 3 when the page is no longer than itemsPerPage, and then reports
 * success to the BaseData's listener. onSuccess calls notifyDataSetChanged.
 */
package vn.veldetra.its.mytvnet.entertainment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class SimpleClipListClipsResponseHandler extends BottomAlertListener {

	final SimpleClipListFragment fragment;

	SimpleClipListClipsResponseHandler(SimpleClipListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		/*
		 * the clip list is loaded from server, now, we set notifyDataChanged
		 * to update gui.
		 */
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj
						.getString("message"));
			}
			if (jObj.getInt("result") == 0) {
				JSONArray jArray = jObj.getJSONArray("data");
				// Example with an itemsPerPage of 10: 10 items set status 3 and all 10 are added,
				// while 11 items leave the status unchanged and only the first 10 are added.
				int length = jArray.length();
				// an extra item means there is another page to load
				if (length <= SimpleClipListFragment.itemsPerPage) {
					baseData.setDataStatus((byte) 3);
				} else {
					--length;
				}
				JSONObject jsonObj;
				for (int i = 0; i < length; i++) {
					jsonObj = jArray.getJSONObject(i);
					((ItemList) baseData).addToList(new MediaGroup(jsonObj
							.getString("id"), jsonObj.getString("title"),
							jsonObj.getString("thumbnail"), jsonObj
									.getString("url"), jsonObj
									.getString("cate_id")));
				}
				requestListener.onSuccess(baseData.getServerMessage());
			} else {
				// Other results give error code 0 with the server message; parse failures give
				// code 4 with an empty string.
				requestListener.onError((byte) 0,
						baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestListener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
