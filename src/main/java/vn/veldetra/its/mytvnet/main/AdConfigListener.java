package vn.veldetra.its.mytvnet.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Ad config of the main screen. The data is kept once loaded, so later dashboard loads only
 * redraw the banner. Errors leave the screen without a banner.
 */
class AdConfigListener implements RequestListener {
	final MainActivity activity;

	AdConfigListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.refreshAdView(false);
	}

	@Override
	public void onError(byte errorCode, String message) {
		// do nothing
	}

	@Override
	public void onJsonResponse(JSONArray resultSet, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			JSONObject result = resultSet.getJSONObject(0);
			if (result.has("message"))
				baseData.setServerMessage(result.getString("message"));

			if (result.getInt("result") == 0)
				listener.onSuccess(baseData.getServerMessage());
			else
				listener.onError((byte) 0, baseData.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
