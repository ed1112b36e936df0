/*
 * Parses the TVOD channel list response into the fragment's ServerTimeHolder, then dismisses
 * dialogs and refreshes the channel list. The response's first element carries a server_time and a
 * data array with one object per channel. The server_time is stored on the holder and copied into
 * each ScheduleData.
 */
package vn.veldetra.its.mytvnet.tvod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ServerTimeHolder;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Callback for TVOD channel list request
 * 
 */
class TvodChannelListListener extends BottomAlertListener
{
	final TvodChannelListFragment fragment;
	
	TvodChannelListListener(TvodChannelListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String h) {
		fragment.activity.dismissAllDialogs();
		fragment.channelAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onJsonResponse(JSONArray jArray, BaseData data) {
		// In the fragment's flow this is the TvodChannelListListener the fragment registered on
		// channelData, so success and error come back to onSuccess and onError here.
		RequestListener listener = data.getListener();
		
		try {
			JSONObject gInfo = jArray.getJSONObject(0);
	    	String serverTime = gInfo.getString("server_time");
	    	((ServerTimeHolder)data).setServerTime(serverTime);
	    	
	    	final JSONArray jArrayE = gInfo.getJSONArray("data");
         	//the following loop to collect channel data
    		final int eSz = jArrayE.length();
    		
    		JSONObject channel, scheduleInfo;
    		
    		for(int j=0;j<eSz;j++) {
    			channel = jArrayE.getJSONObject(j);
    			//collect child data of an item                    			
    			scheduleInfo = channel.getJSONObject("schedule");    			
    			// A missing schedule title or time becomes an empty string. The channel fields
    			// below are required, and a missing one throws JSONException.
    			final String title = (scheduleInfo.has("title"))?scheduleInfo.getString("title") : "";
    			final String time = (scheduleInfo.has("time"))?scheduleInfo.getString("time") : "";
    			
    			// tvod and tvod_play are narrowed to byte, keeping only the low eight bits of each
    			// integer.
    			ScheduleData g = new ScheduleData(channel.getString("id"),
    					channel.getString("name"), channel.getString("thumbnail_mobile"),
    			        channel.getString("mf_code"), (byte)channel.getInt("tvod"), 
    			        (byte)channel.getInt("tvod_play"), ((ServerTimeHolder)data).getServerTime(),
    			        title, time);
    			
    			((ServerTimeHolder)data).addToList(g);
    		}
	    	
	    	listener.onSuccess("");
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure reports error code 4, and channels added before the failing entry
			// stay in the holder.
			listener.onError((byte) 4, "");
		}	
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}	
}
