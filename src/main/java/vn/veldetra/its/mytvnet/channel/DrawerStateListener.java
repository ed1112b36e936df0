package vn.veldetra.its.mytvnet.channel;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer listener of the player. Opening the TVOD drawer brings the programme statuses up to the
 * current server time.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

	final ChannelPlayerActivity activity;

	DrawerStateListener(ChannelPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		if (drawerView == activity.rightMenuFrame) {
			activity.tvodListFragment.updateProgrammeListTime();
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
