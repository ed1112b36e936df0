/*
 * Handles the answer to the fragment's payment request. onJsonResponse resets the BaseData, reads
 * the first object, and maps result 0 to success, result 1 to error code 10 and any other result
 * to error code 0. onSuccess closes dialogs and plays the clip. onError answers code 10 with an
 * alert offering cash-in or cancel, and passes every other code to TopAlertListener.
 */
package vn.veldetra.its.mytvnet.entertainment;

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

class SimpleClipListPaymentResponseHandler extends TopAlertListener {

	final SimpleClipListFragment fragment;

	SimpleClipListPaymentResponseHandler(SimpleClipListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();
		fragment.playEntertainmentClip();
	}

	@Override
	public void onError(byte errorCode, String message) {
		switch (errorCode) {
		case 10: // not enough money
			fragment.activity.dismissAllDialogs();

			// The positive button gets the click listener index that the fragment's host returns
			// from getClickListenerCashin, so the host decides what cash-in does.
			AppDialogFragment
					.createBuilder(fragment.activity,
							fragment.activity.getSupportFragmentManager())
					.setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(DialogInterface.BUTTON_NEUTRAL)
					.setTitle(R.string.information)
					.setMessage(message, R.string.errormsg_out_of_money)
					.setPositiveButton(R.string.profile_cashin,
							fragment.host.getClickListenerCashin())
					.setNeutralButton(R.string.cancel).show();
			break;
		default:
			super.onError(errorCode, message);
		}
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		/*
		 * reset the data status
		 */
		baseData.resetData();
		// resetData runs before the response is read, so it cannot clear the message stored below.
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj
						.getString("message"));
			}
			if (jObj.getInt("result") == 0) {
				requestListener.onSuccess(baseData.getServerMessage());
			} else if (jObj.getInt("result") == 1) {
				requestListener.onError(
						(byte) 10,
						baseData.getServerMessage());
			} else {
				requestListener.onError((byte) 0,
						baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed response becomes code 4 with an empty message, which falls through to
			// the default TopAlertListener handling.
			requestListener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
