/*
 * Handles the song-list response: onJsonResponse turns each JSON object into a SongItem added to
 * the ItemList, then reports success or failure to the list's listener, which MusicListFragment
 * sets to this callback. On success it closes the activity's dialogs and redraws the list through
 * the fragment's adapter.
 */
package vn.veldetra.its.mytvnet.audio.music;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.SongItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class SongListCallback extends BottomAlertListener {
	final MusicListFragment fragment;
	
	SongListCallback(final MusicListFragment fragment) {
		super();
		
		this.fragment = fragment;
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
	
	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();
		fragment.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onJsonResponse(JSONArray array, BaseData data) {
		final RequestListener listener = data.getListener();
		
		JSONObject object = null;
		try {
			// The array is walked from last to first, so for three entries the items are added in
			// index order 2, 1, 0.
			for(int i = array.length() - 1; i >= 0; --i) {
				object = array.getJSONObject(i);
				((ItemList) data).addToList(new SongItem(object.getString("SONG_NAME"), object.getString("SONG_SINGER"), object.getString("path")));
			}
			
			listener.onSuccess("");
		} catch (JSONException ex) {
			ex.printStackTrace();
			// A missing SONG_NAME, SONG_SINGER or path key stops the loop, so items added before
			// it stay in the list, and error code 4 is reported.
			listener.onError((byte) 4, "");
		}
	}
}
