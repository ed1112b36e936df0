/*
 * Dialog button handler that closes the dialog, clears the shared package data, and then asks the
 * activity to request the package list again.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

class RetryPackageListListener implements DialogInterface.OnClickListener {

	final MainTVODActivity activity;

	RetryPackageListListener(MainTVODActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		MainApp.userSession.packagePluginData.resetData();
		activity.getPackageList();
	}
}
