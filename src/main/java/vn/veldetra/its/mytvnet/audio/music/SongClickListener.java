/*
 * Plays the tapped song through the fragment's host and logs a Music/Play analytics event labelled
 * with the song title.
 */
package vn.veldetra.its.mytvnet.audio.music;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.SongItem;

class SongClickListener implements AdapterView.OnItemClickListener {
	final MusicListFragment fragment;

	SongClickListener(final MusicListFragment fragment) {
		super();
		
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		try {
			// The list position maps directly to the ItemList child; any failure, such as a null
			// songList or a failed cast, is only logged, so nothing plays and no event is sent.
			SongItem selectedSong = (SongItem) fragment.songList.getChildFromPosition(position);
			
			// Ticker text is the localized music description, a space and the title; the
			// notification title is the song title and its text is the localized music title
			// string.
			fragment.host.playMusicLink(selectedSong.getFileUrl(), 
					new StringBuilder().append(MainApp.getResource().getString(R.string.service_music_description))
						.append(" ").append(selectedSong.getTitle()).toString(),
							selectedSong.getTitle(), MainApp.getResource().getString(R.string.service_music_title));
			
			final EasyTracker tracker = EasyTracker.getInstance(fragment.activity);
			tracker.send(MapBuilder.createEvent("Music", //category 
														"Play", //action
														selectedSong.getTitle(), //label 
														null).build()); //value
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
