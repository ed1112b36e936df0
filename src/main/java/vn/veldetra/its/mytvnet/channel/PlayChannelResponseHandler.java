/*
 * Handles the reply to a live-channel play request. It stores the server time, stream url and
 * error id on ChannelPlayerActivity, reports through the request's listener (whose success path
 * here restarts the player fragment) and logs a Channel/Play analytics event. A non-zero result
 * becomes error 10, which is shown as a content-not-available alert; other codes go to
 * BottomAlertListener.
 */
package vn.veldetra.its.mytvnet.channel;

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

class PlayChannelResponseHandler extends BottomAlertListener {

	final ChannelPlayerActivity activity;
	
	PlayChannelResponseHandler(ChannelPlayerActivity activity) {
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
			activity.showAlert(R.string.error, message,
					R.string.errormsg_content_not_available_for_member, -3);
			break;
			
		default:
			super.onError(id, message);
			break;
		}
	}
	
	@Override
	public void onJsonResponse(JSONArray jsonArray, BaseData response) {
		// Data status is reset to 0 before parsing, however parsing ends.
		response.setDataStatus((byte) 0);
		RequestListener listener = response.getListener();
		
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if(jsonObject.has("message"))
				response.setServerMessage(jsonObject.getString("message"));
			int result = jsonObject.getInt("result");
			
			if(result == 0) {
				jsonObject = jsonObject.getJSONObject("data");
				
				// The same server_time, read from the top-level object rather than from data,
				// seeds both the saved current time and the saved link time.
				activity.setSavedCurrentServerTime(ScheduleData.convertServerTime(jsonArray.getJSONObject(0).getString("server_time")));
				activity.setSavedLinkServerTime(ScheduleData.convertServerTime(jsonArray.getJSONObject(0).getString("server_time")));

				activity.setUrl(jsonObject.getString("url"));
				activity.setErrorId(jsonObject.getString("error_id"));
				
				listener.onSuccess(response.getServerMessage());
				
				// The event is sent after the listener runs. A failure here lands in the generic
				// catch, which only prints it, so success has already been reported.
				EasyTracker.getInstance(activity).send(
						MapBuilder.createEvent("Channel", "Play", activity.channelInfo.getTitle(), null).build());
			}
			else {
				listener.onError((byte) 10, response.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, response.getServerMessage());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}
	
}
