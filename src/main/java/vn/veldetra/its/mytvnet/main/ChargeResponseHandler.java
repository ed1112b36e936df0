/*
 * Handles the server reply to a charge request. The first JSON object's "result" is compared as a
 * string, and only "1001" opens the returned charge URL in the activity. Any other value, or a
 * parse failure, goes to the request's listener as an error.
 */
package vn.veldetra.its.mytvnet.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

/**
 * JSON response handler for getting charge URL
 */
class ChargeResponseHandler extends TopAlertListener
{
	final MainActivity activity;

	ChargeResponseHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected MyTVNetBaseActivity getActivity()
	{
		return activity;
	}

	/**
	 * Left empty because the success path never calls the listener; it opens the URL directly
	 * instead.
	 */
	@Override
	public void onSuccess(String message)
	{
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

			if (result.getString("result").equals("1001"))
			{
				activity.openChargeUrl(result.getString("charge_url"));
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
