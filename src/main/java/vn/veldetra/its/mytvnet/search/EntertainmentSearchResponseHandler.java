/*
 * Parses one reply of the clip search for the entertainment tab. It reads only the first object of
 * the JSON array and keeps any server message on data. When result is 0 it adds the clips to the
 * ItemList the request carries. It then reports success or an error through that request's own
 * listener. This class's onSuccess only refreshes the fragment's adapter.
 */
package vn.veldetra.its.mytvnet.search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Parses one page of clip search results, in the clip list's shape
 * {result, message?, data:[{id, title, thumbnail, url, cate_id}]}, into the fragment's ItemList.
 */
class EntertainmentSearchResponseHandler extends BottomAlertListener {
	final EntertainmentSearchFragment fragment;

	EntertainmentSearchResponseHandler(EntertainmentSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray jArray, BaseData data) {
		RequestListener listener = data.getListener();
		try {
			// An empty array makes getJSONObject(0) throw JSONException, which ends as error 4.
			JSONObject jObject = jArray.getJSONObject(0);
			if (jObject.has("message")) {
				data.setServerMessage(jObject.getString("message"));
			}
			if (jObject.getInt("result") == 0) {
				JSONArray items = jObject.getJSONArray("data");
				int size = items.length();
				// One item beyond the page size only signals that another page exists.
				if (size <= SearchListFragment.itemsPerPage) {
					// With a page size of 10, a reply of 10 items adds all 10 and sets status 3,
					// the value used when no extra item came back. A reply of 11 items adds 10 and
					// leaves the status unchanged.
					data.setDataStatus((byte) 3);
				} else {
					size--;
				}
				for (int i = 0; i < size; i++) {
					// Every listed field is required. A missing one throws and ends as error 4,
					// after the earlier items of this page were already added.
					jObject = items.getJSONObject(i);
					((ItemList) data).addToList(new MediaGroup(jObject.getString("id"), jObject.getString("title"),
							jObject.getString("thumbnail"), jObject.getString("url"), jObject.getString("cate_id")));
				}
				listener.onSuccess(data.getServerMessage());
			} else {
				// A nonzero result reports error 0 with whatever server message data holds.
				listener.onError((byte) 0, data.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
