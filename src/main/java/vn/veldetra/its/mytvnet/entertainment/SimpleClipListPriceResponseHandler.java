/*
 * Handles the price check for a clip. onJsonResponse resets the PurchaseItem; when the result
 * string is "0" it stores the price from the data object, marks the item paid when is_buy is 1,
 * and lets a message inside data replace the outer one before reporting success. onSuccess plays
 * the clip at once if it is paid or free; otherwise it asks for confirmation in a dialog whose OK
 * button uses the host's payment listener index.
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
import vn.veldetra.its.mytvnet.model.PurchaseItem;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * get Price of a clip
 * 
 * */
class SimpleClipListPriceResponseHandler extends TopAlertListener {

	final SimpleClipListFragment fragment;

	SimpleClipListPriceResponseHandler(SimpleClipListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();

		// Example: a price of 5000 that is not paid shows the dialog, while a price of 0 or below,
		// or a paid item, plays directly.
		if (fragment.paymentData.isPaid()
				|| fragment.paymentData.getPrice() <= 0) {
			fragment.playEntertainmentClip();
		} else {
			AppDialogFragment
					.createBuilder(fragment.activity,
							fragment.activity.getSupportFragmentManager())
					.setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(DialogInterface.BUTTON_NEUTRAL)
					.setTitle(R.string.information)
					.setMessage(message, R.string.msg_payment)
					.setPositiveButton(R.string.ok,
							fragment.host.getClickListenerIndexDoSendEntertainmentPayment())
					.setNeutralButton(R.string.cancel).show();
		}
	}

	@Override
	public void onJsonResponse(JSONArray jObjArray, BaseData baseData) {
		/*
		 * reset the data status
		 */
		baseData.resetData();
		RequestListener requestListener = baseData.getListener();
		try {
			JSONObject jObj = jObjArray.getJSONObject(0);
			if (jObj.has("message")) {
				baseData.setServerMessage(jObj
						.getString("message"));
			}
			// result is compared as a string here, and getString converts a numeric 0 in the JSON
			// to "0", so either form matches.
			if (jObj.getString("result").equals(
					"0")) {
				jObj = jObj.getJSONObject("data");
				((PurchaseItem) baseData).setPrice(jObj.getInt("price"));
				if (jObj.has("is_buy") && jObj.getInt("is_buy") == 1) {
					((PurchaseItem) baseData).setPaid();
				}
				// The inner message replaces the outer one, so the dialog shows the data-level
				// text when both exist.
				if (jObj.has("message")) {
					baseData.setServerMessage(jObj
							.getString("message"));
				}
				requestListener.onSuccess(baseData.getServerMessage());
			} else {
				requestListener.onError((byte) 0,
						baseData.getServerMessage());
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
