/*
 * Turns a package-list reply, a top-level array of objects with id and name, into NamedItem
 * entries on the ItemList request object, then reports through that object's listener. This
 * class's own onSuccess builds the activity's category navigation.
 */
package vn.veldetra.its.mytvnet.channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.NamedItem;
import vn.veldetra.its.mytvnet.network.RequestListener;

class PackageListListener implements RequestListener {

	final MainChannelActivity activity;

	PackageListListener(MainChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.setupCategoryNavigation();
	}

	@Override
	public void onError(byte id, String message) { }

	@Override
	public void onJsonResponse(JSONArray json, BaseData s) {

		RequestListener listener = s.getListener();

		try {
			JSONObject jsonObject = null;
			int size = json.length();

			for(int i = 0; i < size; i ++) {
				jsonObject = json.getJSONObject(i);
				((ItemList) s).addToList(
						new NamedItem(
								jsonObject.getString("id"),
								jsonObject.getString("name")));
			}
			// Navigation is built once, after the whole list is read.
			listener.onSuccess("");

		} catch (JSONException e) {
			// On malformed JSON the partly filled list is cleared before error code 4 is reported,
			// so no half-built list remains.
			e.printStackTrace();
			s.resetData();
			listener.onError((byte) 4, "");
		}

	}

}
