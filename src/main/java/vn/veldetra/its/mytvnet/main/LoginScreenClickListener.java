package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 0 (device not registered, must log in): opens the login screen.
 */
class LoginScreenClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LoginScreenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoginScreen(false);
	}
}
