/*
 * Shows a message as a long toast on the application context and plays the notification sound
 * chosen by soundId. An empty message does nothing, and errors from either step are caught and
 * printed.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.text.TextUtils;
import android.widget.Toast;

import vn.veldetra.its.mytvnet.MainApp;

class ToastNotifier implements Runnable {

	final ConnectionServerThread manager;
	private final String message;

	private final int soundId;

	public ToastNotifier(ConnectionServerThread manager, String message, int soundId) {
		this.manager = manager;
		this.message = message;
		this.soundId = soundId;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(message)) {
			try {
				Toast.makeText(MainApp.getInstance(), message, Toast.LENGTH_LONG).show();
				MainApp.playSoundNotif(soundId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
