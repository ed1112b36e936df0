/*
 * Handles a response sent through the profile activity. "result" equal to "1" calls onSuccess,
 * which resets the user session and returns to MainActivity with the activities above it cleared.
 * Any other value reports error code 0 with the server message, and a parse failure reports code
 * 4.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.main.MainActivity;

class ResetDataCallback extends TopAlertListener {
	final MainProfileActivity activity;

	ResetDataCallback(MainProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		MainApp.userSession.resetData();

		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void onJsonResponse(JSONArray data, BaseData baseData) {
		// Earlier data is reset before parsing, so a message from a previous response cannot carry
		// over.
		baseData.resetData();
		RequestListener listener = baseData.getListener();
		try {
			JSONObject jsonObject = data.getJSONObject(0);
			if (jsonObject.has("message"))
				baseData.setServerMessage(jsonObject.getString("message"));
			if (jsonObject.getString("result").equals("1")) {
				listener.onSuccess(baseData.getServerMessage());
			} else {
				listener.onError((byte) 0, baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}
}
