/*
 * Binder given to clients that bind to the connection service, letting them reach that service
 * object directly.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.os.Binder;

public class TCPConnectionBinder extends Binder {

	final TCPConnectionService service;

	public TCPConnectionBinder(TCPConnectionService service) {
		this.service = service;
	}

	public TCPConnectionService getTCPConnectionService() {
		return service;
	}
}
