/*
 * Turns the server reply to the about request into content for AboutActivity. onJsonResponse reads
 * the first object of the reply; on result 0 it stores "support_content" from the first data entry
 * in the SupportItem, and in every case it reports to the listener registered on that data object.
 * When that listener is this one, onSuccess closes the dialogs and renders the content.
 */
package vn.veldetra.its.mytvnet.help;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.SupportItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Callback to handle server response every time a request to server is complete
 */
class AboutResponseListener extends BottomAlertListener {
	final AboutActivity activity;
	
	AboutResponseListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String serverMsg) {
		activity.dismissAllDialogs();
		
		/* Display about content */
		activity.showAboutContent();
	}
	
	@Override
	public void onJsonResponse(JSONArray json, BaseData data) {
		// The outcome goes to the data object's own listener, not to this instance.
		RequestListener listener = data.getListener();
		try {
			JSONObject responseObj = json.getJSONObject(0);
			if (responseObj.has("message"))
				data.setServerMessage(responseObj.getString("message"));
			// The message is stored before this check so the error path can pass it on; any result
			// other than 0 reports code 0.
			if (responseObj.getInt("result") == 0) {
				JSONArray arr = responseObj.getJSONArray("data");
				JSONObject dataObj = arr.getJSONObject(0);
				
				/* Extract content of the support */
				((SupportItem)data).setContent(dataObj.getString("support_content"));
				
				listener.onSuccess(data.getServerMessage());
			} else
				listener.onError((byte) 0, data.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or an empty array ends here, reported as code 4 with an empty message.
			listener.onError((byte) 4, "");
		}
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}
}
