/*
 * Shows the featured song list: it finds the shared ItemList through the host activity's data id,
 * attaches SongListCallback as the list's listener, and asks the task fragment to fetch the first
 * page of 20 songs. SongListAdapter and SongClickListener read songList, host and activity
 * straight from its package-private fields, which are set only in onActivityCreated.
 */
package vn.veldetra.its.mytvnet.audio.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MusicListFragment extends Fragment {
	MyTVNetBaseActivity activity = null;
	MusicPlayerHost host = null;
	SongListAdapter adapter = null;
	
	ItemList songList = null;
	
	private final BottomAlertListener callback = new SongListCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView songView = (ListView) inflater.inflate(R.layout.fragment_music_list, container, false);
		songView.setOnItemClickListener(new SongClickListener(this));
		adapter = new SongListAdapter(this);
		songView.setAdapter(adapter);
		
		return songView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (MyTVNetBaseActivity) getActivity();
		host = (MusicPlayerHost) activity;
		
		// The id may not have a list behind it yet, leaving songList null; loadSongs tries the
		// lookup once more and gives up quietly if it still fails.
		songList = (ItemList) activity.getData(host.getIdDataMusicList());
		if(songList != null)
			songList.setListener(callback);
		
		loadSongs();
	}
	
	private void loadSongs() {
		if(songList == null) {
			songList = (ItemList) activity.getData(host.getIdDataMusicList());
			if(songList == null) {
				return;
			} else
				songList.setListener(callback);
		}
		
		final UrlParser parser = new UrlParser("/android/music-featured-song?page=1&num=20");
		// When the request is sent, a loading indicator shows and SongListCallback redraws the
		// list later; when sendRequest returns false, the list is redrawn at once from what it
		// already holds.
		if(activity.getTaskFragment().sendRequest(0, parser, songList))
			activity.showLoading(true, -1);
		else
			adapter.notifyDataSetChanged();
	}
}
