/*
 * Reads the price and purchase state of an item from the payment info reply into a PurchaseItem.
 * It then decides whether the user must confirm a payment or can play the entertainment clip
 * directly.
 */
package vn.veldetra.its.mytvnet.main;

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
 * JSON response processor for get payment info api.
 */
class PaymentInfoHandler extends TopAlertListener
{
	final MainActivity activity;

	PaymentInfoHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected MyTVNetBaseActivity getActivity()
	{
		return activity;
	}

	@Override
	public void onSuccess(String message)
	{
		activity.dismissAllDialogs();
		// Example: price 2000 and not paid shows the confirmation dialog with positive index 5,
		// while a price of 0, or an item already paid, plays the clip straight away.
		if (!activity.paymentData.isPaid() && activity.paymentData.getPrice() > 0)
		{
			AppDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setDialogType(DialogType.ALERT).setCancelableOnTouchOutside(true)
					.setIndexCancelListener(-3).setTitle(R.string.information)
					.setMessage(message, R.string.msg_payment).setPositiveButton(R.string.ok, 5).setNeutralButton(R.string.cancel).show();
		}
		else
		{
			activity.playEntertainmentClip();
		}
	}

	@Override
	public void onJsonResponse(JSONArray resultSet, BaseData baseData)
	{
		baseData.resetData();
		RequestListener listener = baseData.getListener();
		try
		{
			JSONObject result = resultSet.getJSONObject(0);
			if (result.has("message"))
				baseData.setServerMessage(result.getString("message"));

			if (result.getString("result").equals("0"))
			{
				JSONObject object = result.getJSONObject("data");
				((PurchaseItem) baseData).setPrice(object.getInt("price"));

				int isBuy = 0;
				// "is_buy" is optional. Only the value 1 marks the item paid; if it is absent or
				// holds any other value, the paid state is left unchanged.
				if (object.has("is_buy"))
				{
					isBuy = object.getInt("is_buy");
					if (isBuy == 1)
						((PurchaseItem) baseData).setPaid();
				}

				// A message inside data replaces the top-level one, so the dialog shows the more
				// specific text.
				if (object.has("message"))
					baseData.setServerMessage(object.getString("message"));

				listener.onSuccess(baseData.getServerMessage());
			}
			else
			{
				listener.onError((byte) 0, baseData.getServerMessage());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
