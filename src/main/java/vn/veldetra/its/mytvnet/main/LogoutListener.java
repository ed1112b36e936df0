/*
 * Handles the logout reply. onJsonResponse resets the data object, reads the first array element
 * and reports to the listener stored on that data. onSuccess then closes dialogs, resets the user
 * session and shows the login screen.
 */
package vn.veldetra.its.mytvnet.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * Logout reply: "result" "1" is success (as for the profile's logout). The session is reset and
 * the login screen replaces the main screen.
 */
class LogoutListener extends TopAlertListener {
	final MainActivity activity;

	LogoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.dismissAllDialogs();
		MainApp.userSession.resetData();
		activity.showLoginScreen(false);
	}

	@Override
	public void onJsonResponse(JSONArray resultSet, BaseData baseData) {
		baseData.resetData();
		RequestListener listener = baseData.getListener();
		try {
			JSONObject result = resultSet.getJSONObject(0);
			if (result.has("message"))
				baseData.setServerMessage(result.getString("message"));

			// Only the string "1" counts as success; any other result reports code 0 with the
			// stored server message.
			if (result.getString("result").equals("1"))
				listener.onSuccess(baseData.getServerMessage());
			else
				listener.onError((byte) 0, baseData.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key, a wrong type or an empty array ends in code 4 with an empty message.
			listener.onError((byte) 4, "");
		}
	}
}
