/*
 * Draws each song's title and artist from the fragment's songList into rows inflated from
 * music_item, reusing recycled rows.
 */
package vn.veldetra.its.mytvnet.audio.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.SongItem;

class SongListAdapter extends BaseAdapter {
	final MusicListFragment fragment;
	
	SongListAdapter(final MusicListFragment fragment) {
		super();
		
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// Zero rows until the fragment has found its song list, so the list shows empty.
		return (fragment.songList != null) ? fragment.songList.getCount() : 0;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the row id.
		return index;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		View songView = view;
		
		// A recycled row is reused as it is; a new one is inflated without a parent through the
		// application's inflater.
		if(songView == null) {
			final LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			songView = inflater.inflate(R.layout.music_item, null);
		}
		
		try {
			// Errors while filling a row are caught and logged, leaving whatever text a recycled
			// row last showed.
			final SongItem item = (SongItem) fragment.songList.getChildFromPosition(index);
			
			final TextView titleTxt = (TextView) songView.findViewById(R.id.music_title_txt);
			titleTxt.setText(item.getTitle());
			
			final TextView artistTxt = (TextView) songView.findViewById(R.id.music_artist_txt);
			artistTxt.setText(item.getArtist());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return songView;
	}

}
