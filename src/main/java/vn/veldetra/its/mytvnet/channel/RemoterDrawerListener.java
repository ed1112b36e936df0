package vn.veldetra.its.mytvnet.channel;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer listener of the remote screen. Opening the TVOD drawer brings the programme statuses up
 * to the current server time.
 */
class RemoterDrawerListener implements DrawerLayout.DrawerListener {

	final ChannelRemoterActivity activity;

	RemoterDrawerListener(ChannelRemoterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		if (drawerView == activity.rightDrawerFrame) {
			activity.tvodDetailFragment.updateProgrammeListTime();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
