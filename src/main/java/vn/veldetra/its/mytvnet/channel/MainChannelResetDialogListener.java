/*
 * On a dialog click, closes the dialog, clears the session's shared package plugin data, then
 * shows the package list dialog again on top of that cleared state.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

class MainChannelResetDialogListener implements DialogInterface.OnClickListener {
	
	final MainChannelActivity activity;

	MainChannelResetDialogListener(MainChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MainApp.userSession.packagePluginData.resetData();
		activity.showPackageListDialog();
	}

}
