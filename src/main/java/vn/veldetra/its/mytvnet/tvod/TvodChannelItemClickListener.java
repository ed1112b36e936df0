/*
 * Reports the tapped position to the activity as the selected index, then redraws the channel list
 * so the adapter moves the highlight to that row.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.view.View;
import android.widget.AdapterView;

/**
 *	Handle event on TVOD item
 */
class TvodChannelItemClickListener implements AdapterView.OnItemClickListener {
	final TvodChannelListFragment fragment;
	
	TvodChannelItemClickListener(TvodChannelListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//update UI, fragment		
		fragment.activity.onListItemSelected(position);
		fragment.channelAdapter.notifyDataSetChanged();
	}	
}
