/*
 * Parses the channel-list JSON reply into VideoItem entries on the SelectableList request object,
 * then reports through that object's listener. onSuccess closes the loading dialog when the host
 * asked for one and refreshes the grid adapter. Errors are passed as byte codes: 0 when the server
 * result is non-zero, and 4 when the JSON is malformed.
 */
package vn.veldetra.its.mytvnet.channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.model.VideoItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class ChannelListResponseHandler extends BottomAlertListener {
	
	final ChannelListFragment fragment;
	
	ChannelListResponseHandler(ChannelListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String message) {
		if(fragment.channelHost.isShowLoadingDialogWhenGetChannelList())
			fragment.activity.dismissAllDialogs();
		fragment.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onJsonResponse(JSONArray jsonArray, BaseData response) {
		
		RequestListener listener = response.getListener();
		
		try {
			// Only the first element of the top-level array is read. Its optional message is
			// stored before the result check so that both outcomes can report it.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if(jsonObject.has("message"))
				response.setServerMessage(jsonObject.getString("message"));
			int result = jsonObject.getInt("result");
			
			if(result == 0) {
				JSONArray channelArray = jsonObject.getJSONArray("data");
				int numChannels = channelArray.length();
				// Entries are appended as they are parsed, so a missing field partway through
				// throws after the earlier channels are already in the list.
				for(int i = 0; i < numChannels; i ++) {
					jsonObject = channelArray.getJSONObject(i);
					// Any play value above zero marks the channel as live-playable; zero or less
					// makes the grid draw it locked.
					boolean liveEnabled = jsonObject.getInt("play") > 0;
					// The tvod counts are cast to byte, which keeps only the low 8 bits; for
					// example, 200 becomes -56.
					VideoItem entry =
							new VideoItem(jsonObject.getString("id"), jsonObject.getString("name"),
									jsonObject.getString("thumbnail_mobile"), jsonObject.getString("mf_code"),
									(byte) jsonObject.getInt("tvod"), (byte) jsonObject.getInt("tvod_play"),
									jsonObject.getInt("tstv"), jsonObject.getInt("tstv_play"));
					entry.setCateId(jsonObject.getString("category_id"));
					entry.setPlayable(liveEnabled);
					if(jsonObject.has("message"))
						entry.setServerMessage(jsonObject.getString("message"));
					
					((SelectableList) response).addToList(entry);
				}
				
				listener.onSuccess(response.getServerMessage());
			}
			else {
				listener.onError((byte) 0, response.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
		
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
	
}
