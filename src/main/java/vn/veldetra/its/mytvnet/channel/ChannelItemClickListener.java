/*
 * Forwards a grid tap to the fragment, passing the adapter position so the fragment can pick the
 * channel and start live playback.
 */
package vn.veldetra.its.mytvnet.channel;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {

	final ChannelListFragment fragment;
	
	ChannelItemClickListener(ChannelListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.playLiveChannel(position);
	}

}
