package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 4 (log out confirmed, see LogoutAction): sends the logout request.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LogoutClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.logout();
	}
}
