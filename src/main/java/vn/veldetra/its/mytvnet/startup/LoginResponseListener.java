/*
 * Handles the server's reply to a login request from a LoginRegisterFragment. The first JSON
 * object decides between success, an informational alert and an error. On success, the owner's
 * activity either shows an alert or login is completed through the host.
 */
package vn.veldetra.its.mytvnet.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class LoginResponseListener extends TopAlertListener { 
	final LoginRegisterFragment owner;
	
	LoginResponseListener(LoginRegisterFragment frag) {
		owner = frag;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return owner.activity;
	}

	@Override
	public void onSuccess(String message) {
		// When showAlert returns false, no alert was shown, so login completes at once; otherwise
		// completion is left to the click listener id passed with the alert.
		if (!owner.activity.showAlert(R.string.information, message, -1, owner.host.getClickListenerCompleteLogin())) {
			owner.host.completeLoginRegister();
		}
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData bdata) {
		// Callbacks go to the listener attached to the BaseData, which need not be this object.
		RequestListener listener = bdata.getListener();
		try {

			JSONObject json = response.getJSONObject(0);

			// A "message" value replaces the stored server message, so every branch below reports
			// the newest text.
			if (json.has("message")) {
				bdata.setServerMessage(json.getString("message"));
			}

			if (json.has("result") && json.getInt("result") == 1) {
				listener.onSuccess(bdata.getServerMessage());
			} else {
				// A failed result that carries an "agent" key shows the server message as plain
				// information and never calls onError.
				if (json.has("agent")) {
					owner.activity.showAlert(R.string.information, bdata.getServerMessage(), -1, -1);
				} else {
					listener.onError((byte) 4, bdata.getServerMessage());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, bdata.getServerMessage());
		}
	}
}
