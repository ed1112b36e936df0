/*
 * Publishes the bound TCP connection service through the static MainApp.tcpService, which is set
 * on connect and cleared on disconnect.
 */
package vn.veldetra.its.mytvnet;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import vn.veldetra.its.mytvnet.tcpconnection.TCPConnectionBinder;

/**
 * Keeps MainApp.tcpService while the app is bound to the TCPConnectionService.
 */
class TcpServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be a TCPConnectionBinder, or the cast throws ClassCastException.
		MainApp.tcpService = ((TCPConnectionBinder) service).getTCPConnectionService();
		MainApp.tcpService.connectApp();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		MainApp.tcpService = null;
	}
}
