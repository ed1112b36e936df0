/*
 * Turns a grid tap into playback and records a Radio/Play analytics event with the station title.
 * It looks up the RadioItem at the tapped position and passes the host its URL, its title, a
 * description built from a string resource plus the title, and the radio service title.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RadioItem;

class RadioItemClickListener implements AdapterView.OnItemClickListener {

	final RadioListFragment fragment;
	
	RadioItemClickListener(RadioListFragment radioListFragment) {
		fragment = radioListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any failure, such as a position with no RadioItem or a null host, is caught and printed,
		// and the analytics event is then skipped.
		try {
			RadioItem selectedItem = (RadioItem) fragment.listData.getChildFromPosition(position);
			fragment.playerHost.playRadioLink(
					selectedItem.getFileUrl(), 
					MainApp.getResource().getString(R.string.service_radio_description) + " " + selectedItem.getTitle(),
					selectedItem.getTitle(),
					MainApp.getResource().getString(R.string.service_radio_title));
			
			//Google Analytics Radio Click Track Event
			EasyTracker tracker = EasyTracker.getInstance(fragment.activity);
			tracker.send(MapBuilder.createEvent("Radio", "Play", selectedItem.getTitle(), null).build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
