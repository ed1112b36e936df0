/*
 * Closes the confirmation prompt on screen. If the current activity is the confirmation activity,
 * it is finished; otherwise the dialog fragment under the security-acceptance tag is dismissed
 * when visible. Nothing happens without a current activity.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.support.v4.app.DialogFragment;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.startup.RemoteConnectionConfirmActivity;

class SecurityDialogDismisser implements Runnable {

	final ConnectionServerThread manager;

	SecurityDialogDismisser(ConnectionServerThread manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (MainApp.getCurrentActivity() == null) {
			return;
		}
		if (RemoteConnectionConfirmActivity.class.isInstance(MainApp.getCurrentActivity())) {
			MainApp.getCurrentActivity().finish();
		} else {
			DialogFragment fragment = (DialogFragment) MainApp.getCurrentActivity()
					.getSupportFragmentManager()
					.findFragmentByTag("TCPConnectionServer:securityAcception");
			if (fragment != null && fragment.isVisible()) {
				fragment.dismiss();
			}
		}
	}

}
