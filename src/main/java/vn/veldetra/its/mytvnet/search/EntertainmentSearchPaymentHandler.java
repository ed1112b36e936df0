/*
 * Reads the reply to a clip payment and turns its numeric result into a listener call: 0 is
 * success, 1 is error 10, any other value is error 0, and a parse failure is error 4. While a
 * payment is pending, the data's listener is this handler, so those calls come back to onSuccess
 * and onError here.
 */
package vn.veldetra.its.mytvnet.search;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * Reply to a clip payment: result 0 plays the clip, 1 (not enough money, code 10) offers cash-in
 * (dialog listener 1), anything else gets the base alert.
 */
class EntertainmentSearchPaymentHandler extends TopAlertListener {
	final EntertainmentSearchFragment fragment;

	EntertainmentSearchPaymentHandler(EntertainmentSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		// Dialogs that are still open, such as the payment confirmation, close before the player
		// starts.
		fragment.activity.dismissAllDialogs();
		fragment.playEntertainmentClip();
	}

	@Override
	public void onError(byte errorCode, String message) {
		// Code 10 comes only from onJsonResponse below, for result 1.
		if (errorCode == 10) {
			fragment.activity.dismissAllDialogs();

			// The server message leads, and the fixed out-of-money text is passed as well.
			// Cancelling counts as the neutral button.
			AppDialogFragment
					.createBuilder(fragment.activity, fragment.activity.getSupportFragmentManager())
					.setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(DialogInterface.BUTTON_NEUTRAL)
					.setTitle(R.string.information)
					.setMessage(message, R.string.errormsg_out_of_money)
					.setPositiveButton(R.string.profile_cashin, 1)
					.setNeutralButton(R.string.cancel).show();
		} else {
			// Every other code, including 4, gets the base alert.
			super.onError(errorCode, message);
		}
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		baseData.resetData();
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj.getString("message"));
			}
			// getInt accepts a number or a numeric string, and a missing result throws, which
			// gives code 4.
			if (jObj.getInt("result") == 0) {
				requestListener.onSuccess(baseData.getServerMessage());
			} else if (jObj.getInt("result") == 1) {
				requestListener.onError((byte) 10, baseData.getServerMessage());
			} else {
				requestListener.onError((byte) 0, baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestListener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
