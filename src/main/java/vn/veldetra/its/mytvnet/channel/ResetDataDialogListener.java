/*
 * On a dialog click, dismisses the dialog, clears the session's shared package plugin data, then
 * has the player activity request the package list again.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

class ResetDataDialogListener implements DialogInterface.OnClickListener {
	
	final ChannelPlayerActivity activity;

	ResetDataDialogListener(ChannelPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MainApp.userSession.packagePluginData.resetData();
		activity.getPackageList();
	}

}
