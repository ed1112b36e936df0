/*
 * Handles a homepage action reply. Result 0 makes onSuccess reset the dashboard data and request
 * fresh homepage content, falling back to building extra content at once when the request is not
 * sent. Other result codes produce no callback, and errors are swallowed by the empty onError.
 */
package vn.veldetra.its.mytvnet.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

class HomepageHandler extends TopAlertListener
{
	final MainActivity activity;

	HomepageHandler(MainActivity activity)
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
		// refresh the homepage content
		activity.dashboardData.resetData();

		// Request id 0 asks for the resource-defined number of items per page, with an empty
		// message id list. When sendRequest returns false, buildExtraContent is called here
		// instead of waiting for a reply.
		if (!activity.getTaskFragment().sendRequest(0,
				new UrlParser(String.format("/mobile/homepage-v2?number_item=%d&message_id_list=%s", MainApp.getResource().getInteger(R.integer.number_of_dashboard_extra_item_per_page),
						"")), activity.dashboardData))
			activity.buildExtraContent();
	}

	@Override
	public void onError(byte errorCode, String message)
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
			if (result.getInt("result") == 0)
				listener.onSuccess(baseData.getServerMessage());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
