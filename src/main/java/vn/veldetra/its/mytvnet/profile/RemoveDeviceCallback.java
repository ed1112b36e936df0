/*
 * Handles the remove-device response. onJsonResponse reads the first object, stores any message
 * and calls onSuccess when "error" is "0", or onError with code 3 otherwise. onSuccess clears the
 * password field. It then either resets the session and returns to MainActivity, when the removed
 * device is this one, or closes the detail pane.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.main.MainActivity;

class RemoveDeviceCallback extends BottomAlertListener {
	final DeviceDetailFragment f;

	RemoveDeviceCallback(DeviceDetailFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onSuccess(String message) {
		f.activity.dismissAllDialogs();
		f.confirmPasswordEdt.setText("");
		// Removing the session's own device ends the session, so the app restarts at MainActivity
		// with the activities above it cleared.
		if (f.device.getId().equals(MainApp.userSession.getDeviceId())) {
			MainApp.userSession.resetData();
			Intent intent = new Intent(f.activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			f.startActivity(intent);
		} else {
			f.activity.closeDetailFragment(true);
		}
	}

	@Override
	public void onJsonResponse(JSONArray data, BaseData baseData) {
		baseData.resetData();
		RequestListener listener = baseData.getListener();
		try {
			// An empty array or a missing "error" key throws JSONException, which gives error code
			// 4.
			JSONObject jsonObject = data.getJSONObject(0);
			if (jsonObject.has("message"))
				baseData.setServerMessage(jsonObject.getString("message"));
			if (jsonObject.getString("error").equals("0")) {
				listener.onSuccess(baseData.getServerMessage());
			} else {
				listener.onError((byte) 3, baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return f.activity;
	}

}
