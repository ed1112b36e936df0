package vn.veldetra.its.mytvnet.main;

import android.view.View;

import vn.veldetra.its.mytvnet.dialog.RemoteConnectionStatusDialog;

/**
 * Remote status icon of the action bar (Android TV): shows the connection status dialog.
 */
class RemoteActionClickListener implements View.OnClickListener {
	final MainActivity activity;

	RemoteActionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RemoteConnectionStatusDialog.showNewDialog(activity.getSupportFragmentManager(), activity.sharedPreferences);
	}
}
