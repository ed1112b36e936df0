/*
 * Parses the one-object JSON reply of a scratch-card top-up and passes the outcome to whatever
 * listener the data holds. The string error "0" leads to onSuccess, which shows a success alert
 * and asks the host for fresh account info. Any other error value goes to onError with the server
 * message, and an unreadable reply goes to onError with code 4.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * Handles the reply to a scratch-card top-up: {message?, error:"0"}. On success the account info
 * is marked for reloading, so the new balance shows on the info tab.
 */
class CashErrorListener extends TopAlertListener {
	final CashInFragment fragment;

	CashErrorListener(CashInFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		// The server message is shown, with the fixed success text passed beside it.
		fragment.activity.showAlert(R.string.success, message, R.string.msg_add_cash_successful, -1);
		fragment.dataIds.resetDataUserInfo();
	}

	@Override
	public void onJsonResponse(JSONArray json, BaseData data) {
		// The reset runs before parsing, so any server message stored below belongs to this reply.
		data.resetData();
		RequestListener listener = data.getListener();
		try {
			JSONObject jsonObject = json.getJSONObject(0);
			if (jsonObject.has("message"))
				data.setServerMessage(jsonObject.getString("message"));
			// error is compared as a string. getString turns a numeric 0 into "0", and a missing
			// key throws into the catch.
			if (jsonObject.getString("error").equals("0")) {
				listener.onSuccess(data.getServerMessage());
			} else {
				listener.onError((byte) 0, data.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Code 4 with an empty message marks an unreadable reply, while code 0 above carries
			// the server's own text.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
