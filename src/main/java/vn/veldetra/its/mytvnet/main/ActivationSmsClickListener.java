package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * Button 3 (member not active): sends the activation SMS that the member check gave.
 */
class ActivationSmsClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ActivationSmsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MainApp.sendActiveSMS(MainApp.userSession.getSMSMobile(), MainApp.userSession.getSMSMessage());
	}
}
