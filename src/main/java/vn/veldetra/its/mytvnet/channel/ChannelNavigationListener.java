package vn.veldetra.its.mytvnet.channel;

import android.support.v7.app.ActionBar.OnNavigationListener;

import vn.veldetra.its.mytvnet.R;

class ChannelNavigationListener implements OnNavigationListener {

	final MainChannelActivity activity;

	ChannelNavigationListener(MainChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		ChannelListFragment channelList = (ChannelListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.channel_list_fragment);
		if (null != channelList) {
			// Position 0 is the "all channels" row that ChannelFilterAdapter puts first, so only
			// later positions carry a category id to filter by. The list keeps the category's own
			// index, -1 for all.
			if (0 < position) {
				channelList.applyChannelListFilter((int) id);
			} else {
				channelList.applyChannelListNoFilter();
			}
			activity.cateListData.setSelectedPosition(position - 1);
			return true;
		}
		// When the list fragment is absent, the stored selected position is left unchanged.
		return false;
	}

}
