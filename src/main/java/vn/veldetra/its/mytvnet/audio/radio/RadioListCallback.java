/*
 * Handles the radio-list response for RadioListFragment. onJsonResponse appends one RadioItem per
 * JSON array element to the ItemList it is given, then reports success or error through that
 * data's listener. onSuccess dismisses the activity's dialogs and refreshes the grid adapter.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.RadioItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Get radio list callback
 */
class RadioListCallback extends BottomAlertListener {
	
	final RadioListFragment fragment;
	
	RadioListCallback(RadioListFragment radioListFragment) {
		super();
		
		fragment = radioListFragment;
	}
	
	@Override public void onSuccess(String msg) {
		fragment.activity.dismissAllDialogs();
		fragment.adapter.notifyDataSetChanged();
	}
	
	@Override public void onJsonResponse(JSONArray jsonArray, BaseData data) {
		RequestListener listener = data.getListener();

		try {
			JSONObject jsonObj;
			int len = jsonArray.length();

			// Every element needs the keys id, name, thumbnail_mobile and net_url, and name is
			// converted from HTML to plain text. A missing key throws JSONException, which is
			// reported as error code 4, and items added before it stay in the list.
			for (int i=0; i<len; i++) {
				jsonObj = jsonArray.getJSONObject(i);

				((ItemList) data).addToList(new RadioItem(
						jsonObj.getString("id"), 
						Html.fromHtml(jsonObj.getString("name")).toString(), 
						jsonObj.getString("thumbnail_mobile"),
						jsonObj.getString("net_url")
						));
			}

			listener.onSuccess("");
		} catch (JSONException ex) {
			ex.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
	
	@Override protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
