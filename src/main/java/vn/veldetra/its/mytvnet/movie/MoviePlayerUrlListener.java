/*
 * Handles the stream URL reply for MoviePlayerActivity. On result 0 it passes url and error_id to
 * the activity, takes the server stop point when no position was saved, calls the data's listener,
 * and records a Movie/Play analytics event. That listener is this object, so onSuccess restarts
 * the player fragment. Any non-zero result becomes code 10, which onError shows as a
 * content-not-available alert; other codes go to BottomAlertListener.
 */
package vn.veldetra.its.mytvnet.movie;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MoviePlayerUrlListener extends BottomAlertListener {
	final MoviePlayerActivity activity;
	
	MoviePlayerUrlListener(MoviePlayerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String message) {
		activity.restartPlayerFragment();
	}

	@Override
	public void onError(byte errorCode, String message) {
		switch(errorCode) {
		case 10:
			// The alert is given -3, the same index PartitionSelectionFragment reports on cancel.
			activity.showAlert(R.string.error, message, R.string.errormsg_content_not_available_for_member, -3);
			break;
			
		default:
			super.onError(errorCode, message);
			break;
		}
	}
	
	@Override
	public void onJsonResponse(JSONArray output, BaseData data) {
		data.setDataStatus((byte) 0);
		
		RequestListener requestListener = data.getListener();
		try {
			JSONObject response = output.getJSONObject(0);
			if(response.has("message"))
				data.setServerMessage(response.getString("message"));
			
			if(response.getInt("result") == 0) {
				JSONObject dataObject = response.getJSONObject("data");
				activity.setUrl(dataObject.getString("url"));
				activity.setErrorId(dataObject.getString("error_id"));
				// The server stop point is used only when the activity has no saved position, and
				// negative values are clamped, so -5 becomes 0.
				if(dataObject.has("stop_point") && activity.savedPosition <= 0) {
					activity.stopPointSeconds = dataObject.getInt("stop_point");
					if(activity.stopPointSeconds < 0)
						activity.stopPointSeconds = 0;
				}
				
				requestListener.onSuccess(data.getServerMessage());
				
				// The event is sent after onSuccess, so the player restart has already been
				// requested when analytics runs.
				EasyTracker easyTracker = EasyTracker.getInstance(activity);
				easyTracker.send(MapBuilder.createEvent("Movie", "Play", "ID:" + activity.movieList.getId() + " - " + activity.movieList.getName(), null).build());
			} else {
				requestListener.onError((byte) 10, data.getServerMessage());
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
			activity.stopPointSeconds = 0;
			requestListener.onSuccess("");
		} catch (JSONException e) {
			e.printStackTrace();
			requestListener.onError((byte) 4, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}
}
