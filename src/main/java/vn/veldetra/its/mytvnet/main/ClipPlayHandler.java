/*
 * Interprets the reply to a clip play request and drives the UI from it. Result 0 plays the
 * entertainment clip, and result 1 becomes error code 10 and an alert offering to cash in. Other
 * results, or JSON that cannot be parsed, fall through to the inherited error handling.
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
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class ClipPlayHandler extends TopAlertListener
{
	final MainActivity activity;

	ClipPlayHandler(MainActivity activity)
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
		activity.playEntertainmentClip();
	}

	@Override
	public void onError(byte errorCode, String message)
	{
		switch (errorCode)
		{
		// Code 10 is produced only by onJsonResponse below, for result 1. Earlier dialogs are
		// dismissed before this alert is built; its positive button carries index 6 and its cancel
		// listener index -3.
		case 10:
			activity.dismissAllDialogs();
			AppDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setDialogType(DialogType.ALERT).setCancelableOnTouchOutside(true)
					.setIndexCancelListener(-3).setTitle(R.string.information).setMessage(message, R.string.errormsg_out_of_money)
					.setPositiveButton(R.string.profile_cashin, 6).setNeutralButton(R.string.cancel).show();
			break;
		default:
			super.onError(errorCode, message);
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

			if (result.getInt("result") == 0)
			{
				listener.onSuccess(baseData.getServerMessage());
			}
			else if (result.getInt("result") == 1)
			{
				// Example: {"result":1,"message":"..."} reaches the out-of-money alert with the
				// server's message, while result 2 takes the generic code 0 path instead.
				listener.onError((byte) 10, baseData.getServerMessage());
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
