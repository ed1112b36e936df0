/*
 * Handles the reply to an action request on the movie detail screen. A result of "0" counts as
 * success: dialogs are closed, the movie data status is set to 0, and playback starts. Any other
 * result, or a parse failure, goes to the data's listener onError.
 */
package vn.veldetra.its.mytvnet.movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class MovieDetailActionListener extends TopAlertListener {
	final MovieDetailActivity activity;
	
	MovieDetailActionListener(MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String input) {
		activity.dismissAllDialogs();
		activity.movieData.setDataStatus((byte) 0);
		activity.playMovie();
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData baseData) {
		baseData.resetData();
		RequestListener listener = baseData.getListener();
		
		try {
			JSONObject obj = response.getJSONObject(0);
			
			if (obj.has("message"))
				baseData.setServerMessage(obj.getString("message"));
			
			// Here result is compared as a string, and getString also turns a numeric 0 in the
			// JSON into "0".
			if (obj.getString("result").equals("0"))
				listener.onSuccess(baseData.getServerMessage());
			else
				listener.onError((byte) 0, baseData.getServerMessage());
			
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure, error code 4 is passed along with whatever message was stored
			// before the failure.
			listener.onError((byte) 4, baseData.getServerMessage());
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}

}
