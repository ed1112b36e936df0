/*
 * Handles the reply to a TVOD play request. On result 0 it records the server time next to the
 * device's elapsedRealtime, stores the url and error id on ChannelPlayerActivity, and reports
 * success, which restarts the player fragment. A non-zero result reports error 10 with the server
 * message, which is shown as a content-not-available alert; malformed JSON reports 4.
 */
package vn.veldetra.its.mytvnet.channel;

import android.os.SystemClock;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class TvodPlayResponseHandler extends BottomAlertListener {

	final ChannelPlayerActivity activity;
	
	TvodPlayResponseHandler(ChannelPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String message) {
		activity.restartPlayerFragment();
	}
	
	@Override
	public void onError(byte id, String message) {
		switch(id) {
		case 10:
			activity.showAlert(
					R.string.error,
					message,
					R.string.errormsg_content_not_available_for_member,
					-3);
			break;
			
		default:
			super.onError(id, message);
			break;
		}
	}
	
	@Override
	public void onJsonResponse(JSONArray json, BaseData s) {
		s.setDataStatus((byte) 0);
		RequestListener listener = s.getListener();
		
		try {
			JSONObject jsonObject = json.getJSONObject(0);
			
			int result = jsonObject.getInt("result");
			if(result == 0) {
				jsonObject = jsonObject.getJSONObject("data");
				
				activity.setSavedCurrentServerTime(
						ScheduleData.convertServerTime(json.getJSONObject(0).getString("server_time")));
				// Pairs the stored server time with a monotonic clock reading taken at the same
				// moment; elapsedRealtime keeps counting through deep sleep and ignores wall-clock
				// changes.
				activity.linkTimeHolder.elapsedTime = SystemClock.elapsedRealtime();

				activity.setUrl(jsonObject.getString("url"));
				activity.setErrorId(jsonObject.getString("error_id"));
				
				listener.onSuccess("");
				
				// == compares Date references, so the TVOD/Play event is sent only when
				// linkTimeHolder.serverTime is the very object returned by scheduleItem.getTime().
				if(activity.linkTimeHolder.serverTime == activity.scheduleItem.getTime()) {
					EasyTracker.getInstance(activity).send(
							MapBuilder.createEvent("TVOD", "Play", activity.tvodChannelDetail.getName(), null).build());
				}
			}
			else {
				// Unlike the live-channel handler, this one reads the message only on failure, so
				// that the error alert can show it.
				if(jsonObject.has("message"))
					s.setServerMessage(jsonObject.getString("message"));
				
				listener.onError((byte) 10, s.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}
	
}
