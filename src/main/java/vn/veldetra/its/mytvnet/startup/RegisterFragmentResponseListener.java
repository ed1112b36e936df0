/*
 * Parses the server's reply to a registration sent from the LoginController dialog and reports
 * through the BaseData's listener. On success, it formats a message with the new account id and
 * email and sends an analytics event. The success callback then shows an alert, or completes login
 * through the dialog's host when no alert appears.
 */
package vn.veldetra.its.mytvnet.startup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class RegisterFragmentResponseListener extends TopAlertListener {
	final LoginController fragment;
	
	RegisterFragmentResponseListener(LoginController fragment) {
		this.fragment = fragment;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}

	@Override
	public void onSuccess(String message) {
		// A false result from showAlert means no alert is up, so the host completes login
		// directly.
		if (!fragment.activity.showAlert(R.string.success, message, -1, fragment.host.getClickListenerCompleteLogin())) {
			fragment.host.completeLoginRegister();
		}
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData bdata) {
		RequestListener listener = bdata.getListener();
		try {

			JSONObject json = response.getJSONObject(0);

			// A "msg" value replaces the stored server message, so the error paths report the
			// newest text.
			if (json.has("msg")) {
				bdata.setServerMessage(json.getString("msg"));
			}

			// Success needs all three: an "error" key, its value 0, and an "id" key. For example,
			// {"error":0} without "id" goes to onError.
			if (json.has("error") && json.getInt("error") == 0 && json.has("id")) {
				String email;
				// A missing or empty "email" becomes the not_available string, so the formatted
				// message always gets both its id and email arguments.
				if (json.has("email")) {
					if (json.getString("email").length() > 0) {
						email = json.getString("email");
					} else {
						email = MainApp.getResource().getString(R.string.not_available);
					}
				} else {
					email = MainApp.getResource().getString(R.string.not_available);
				}

				listener.onSuccess(String.format(MainApp.getResource()
						.getString(R.string.msg_register_successful), json
						.getString("id"), email));

				EasyTracker.getInstance(fragment.activity).send(
						MapBuilder
								.createEvent("User", "Register", "Success", null)
								.build());

			} else {
				listener.onError((byte) 4,
						bdata.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4,
					bdata.getServerMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
