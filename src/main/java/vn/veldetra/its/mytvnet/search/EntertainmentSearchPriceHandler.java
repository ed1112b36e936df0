/*
 * Reads the price-check reply into the PurchaseItem: it stores the price, and the paid flag when
 * is_buy is 1, then calls the data's listener. onSuccess here decides whether the clip plays at
 * once or the user is asked to confirm the payment first. On success, the message passed along is
 * the last one seen.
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
import vn.veldetra.its.mytvnet.model.PurchaseItem;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * Reply to the clip price check {result, message?, data:{price, is_buy?, message?}}: a free or
 * bought clip plays, otherwise the user confirms the payment (dialog listener 0).
 */
class EntertainmentSearchPriceHandler extends TopAlertListener {
	final EntertainmentSearchFragment fragment;

	EntertainmentSearchPriceHandler(EntertainmentSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();

		// For example, is_buy 1 or a price of 0 plays directly, while a price of 5000 without
		// is_buy shows the confirmation.
		if (fragment.paymentData.isPaid() || fragment.paymentData.getPrice() <= 0) {
			fragment.playEntertainmentClip();
		} else {
			AppDialogFragment
					.createBuilder(fragment.activity, fragment.activity.getSupportFragmentManager())
					.setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(DialogInterface.BUTTON_NEUTRAL)
					.setTitle(R.string.information)
					.setMessage(message, R.string.msg_payment)
					.setPositiveButton(R.string.ok, 0)
					.setNeutralButton(R.string.cancel).show();
		}
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		// The reset comes first, so the price and paid flag are read fresh from this reply.
		baseData.resetData();
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj.getString("message"));
			}
			// Unlike the payment reply, result is compared as a string here, and getString turns a
			// numeric 0 into "0".
			if (jObj.getString("result").equals("0")) {
				jObj = jObj.getJSONObject("data");
				((PurchaseItem) baseData).setPrice(jObj.getInt("price"));
				// is_buy is optional: a missing key, or any value but 1, leaves the paid flag
				// unset.
				if (jObj.has("is_buy") && jObj.getInt("is_buy") == 1) {
					((PurchaseItem) baseData).setPaid();
				}
				// An inner message replaces the outer one.
				if (jObj.has("message")) {
					baseData.setServerMessage(jObj.getString("message"));
				}
				requestListener.onSuccess(baseData.getServerMessage());
			} else {
				requestListener.onError((byte) 0, baseData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing data object or price also lands here, as code 4.
			requestListener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
