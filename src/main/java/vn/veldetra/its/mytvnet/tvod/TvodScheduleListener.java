/*
 * Parses one day's schedule for the selected channel into the ScheduleDates being requested, then
 * refreshes the detail list. The first element of the response supplies the server time and an
 * optional message, both stored on selectedChannel. It also holds a data object with the schedule
 * date and its entries.
 */
package vn.veldetra.its.mytvnet.tvod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleDates;
import vn.veldetra.its.mytvnet.model.ScheduleItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Listener to handle schedule list request response
 * 
 */
class TvodScheduleListener extends BottomAlertListener
{
	final TvodChannelDetailFragment owner;
	
	/**
	 * Constructor
	 * @param owner : the owner of this class
	 */
	TvodScheduleListener(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String h) {
		owner.activity.dismissAllDialogs();
		owner.channelAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onJsonResponse(JSONArray jArray, BaseData data) {
		RequestListener listener = data.getListener();
		
		try {
			JSONObject cInfo = jArray.getJSONObject(0);
			owner.selectedChannel.setServerTime(cInfo.getString("server_time"));
			
			// The message is replaced only when present, and TvodItemClickListener shows it in the
			// locked-day dialog.
			if (cInfo.has("message")) {
				owner.selectedChannel.setServerMessage(cInfo.getString("message"));
			}
			
			final JSONObject cSchedule = cInfo.getJSONObject("data"); //get object "data" in next level
			//get schedule date
			final String scheduleDate = cSchedule.getString("schedule_date");
			
			//get schedule time list
			final JSONArray jArrayE = cSchedule.getJSONArray("schedule");
			final int eSz = jArrayE.length();
			JSONObject scheduleData;
			ScheduleItem i;
			for(int j=0;j<eSz;j++) {
				scheduleData = jArrayE.getJSONObject(j); //get one entry of the "schedule" array
				// Each entry's time string is the schedule date, a space and the entry's time, so
				// the item carries a full date and time.
				i = new ScheduleItem(scheduleData.getString("title"), 
						scheduleDate + " " + scheduleData.getString("time"));
				
				// Entries whose getTime() is null are left out of the list.
				if (i.getTime() != null) ((ScheduleDates)data).addToList(i);
			}
			
			//update schedule status: playing, scheduled,...
			((ScheduleDates)data).updateScheduleStatus(owner.selectedChannel.getServerTime());
			
			listener.onSuccess("");
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure reports error code 4, and items added before it stay in the list.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return owner.activity;
	}	
}
