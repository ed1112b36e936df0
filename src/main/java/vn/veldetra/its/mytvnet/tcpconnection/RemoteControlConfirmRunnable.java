/*
 * Asks the user to confirm an incoming remote-control connection, using the code supplied with it.
 * With no activity in front it opens the confirmation screen through a view intent in a new task;
 * otherwise it shows a confirmation dialog over the current activity.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.dialog.RemoteConnectionConfirmDialog;

class RemoteControlConfirmRunnable implements Runnable {

	final ConnectionServerThread manager;
	/**
	 * Defaults to "!" so the code passed on is not empty when the constructor receives a null or
	 * empty code.
	 */
	private String remoteCode = "!";

	public RemoteControlConfirmRunnable(ConnectionServerThread manager, String remoteCode) {
		this.manager = manager;
		if (!TextUtils.isEmpty(remoteCode)) {
			this.remoteCode = remoteCode;
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void run() {
		if (MainApp.isValidForRemoteConnectionAction(null)) {
			if (MainApp.getCurrentActivity() == null) {
				MainApp.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(UriLinks.buildRemoteControlConfirmUri(remoteCode))).setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			} else {
				RemoteConnectionConfirmDialog.showNewDialog(MainApp.getCurrentActivity()
						.getSupportFragmentManager(), remoteCode);
			}
		}
	}
}
