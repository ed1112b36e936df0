/*
 * Parses the category list response for MainEntertainmentActivity and refreshes its dashboard.
 * onJsonResponse reads the first object in the array and saves its optional message. On result 0
 * it appends one Category per data entry to the ItemList, then reports success to the BaseData's
 * listener. onSuccess closes the dialogs and notifies the adapter, and error display is left to
 * BottomAlertListener.
 */
package vn.veldetra.its.mytvnet.entertainment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.Category;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * 
 * what to do with the category list request of
 * {@link MainEntertainmentActivity}
 * 
 * */
class MainEntertainmentCategoryResponseHandler extends BottomAlertListener {
	final MainEntertainmentActivity activity;

	MainEntertainmentCategoryResponseHandler(MainEntertainmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.dismissAllDialogs();
		/*
		 * the categories are loaded from server, now, we set
		 * notifyDataChanged to update gui.
		 */
		activity.dashboardAdapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		// Outcomes are reported through the listener stored on baseData rather than to this object
		// directly.
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj
						.getString("message"));
			}
			// Any result other than 0 becomes error code 0 with the server message; a missing key
			// or a wrong type throws JSONException, which becomes error code 4 with an empty
			// message, and any categories added before the failure stay in the list.
			if (jObj.getInt("result") == 0) {
				JSONArray jArray = jObj.getJSONArray("data");
				int length = jArray.length();
				JSONObject jsonObj;
				for (int i = 0; i < length; i++) {
					jsonObj = jArray.getJSONObject(i);
					((ItemList)baseData).addToList(new Category(
							jsonObj.getString("id"),
							jsonObj.getString("name"), jsonObj.getString("thumbnail_mobile")));
				}
				requestListener.onSuccess(baseData.getServerMessage());
			} else {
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
		return activity;
	}
}
