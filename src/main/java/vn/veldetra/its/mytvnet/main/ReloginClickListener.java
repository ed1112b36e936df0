package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 1 (must log in again): opens the login screen for a relogin.
 */
class ReloginClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ReloginClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoginScreen(true);
	}
}
