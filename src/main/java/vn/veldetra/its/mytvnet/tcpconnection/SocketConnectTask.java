/*
 * Opens a TCP client connection to the host and port given as task arguments, sends one
 * registration line for this device, then keeps reading reply lines until the stream ends. Socket
 * work runs in the background. Each reply, split on ":-:", goes through publishProgress to the UI
 * thread, where its first field picks the handling and updates shared state on MainApp such as the
 * connection state, remote user info and keys. When the task finishes, the service resets its
 * connection state.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class SocketConnectTask extends AsyncTask<String, String, Void> {

	final TCPConnectionService service;

	SocketConnectTask(TCPConnectionService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(String... strings) {
		// An earlier socket held in the shared field is closed before the field is replaced.
		if (MainApp.tcpSocket != null) {
			try {
				MainApp.tcpSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// connectionState is 0 while connecting, 1 once the streams are open, and 2 after the
		// server accepts, which is set in onProgressUpdate.
		MainApp.connectionState = 0;
		try {
			Log.v("TCP_CONNECTION_CLIENT", "start socket");
			MainApp.tcpSocket = new Socket(
					InetAddress.getByName(strings[0])
					, Integer.parseInt(strings[1])
			);
			BufferedWriter bf = new BufferedWriter(
					new OutputStreamWriter(MainApp.tcpSocket.getOutputStream())
			);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(MainApp.tcpSocket.getInputStream())
			);
			MainApp.connectionState = 1;
			Log.v("TCP_CONNECTION_CLIENT", "send connection request");
			// The request is a single line: id 1 followed by seven ";-;"-separated session and
			// device fields, ended by the platform line separator.
			bf.write("1"
					+ ";-;"
					+ MainApp.userSession.getId()
					+ ";-;"
					+ MainApp.userSession.getDeviceId()
					+ ";-;"
					+ MainApp.getDeviceType()
					+ ";-;"
					+ MainApp.getManufacturerId()
					+ ";-;"
					+ MainApp.getVersionCode()
					+ ";-;"
					+ MainApp.userSession.getDeviceName()
					+ ";-;"
					+ MainApp.userSession.getEmail()
					+ System.getProperty("line.separator")
			);
			bf.flush();
			Log.v("TCP_CONNECTION_CLIENT", "waiting for connection response");
			// wait for connection response from server
			String response = bufferedReader.readLine();
			// If the server closes before answering, readLine gives null and the split below
			// throws; the catch then leads to the socket being closed after the try block.
			Log.v("TCP_CONNECTION_CLIENT", "connection response: " + response);
			String[] responseParts = response.split(":-:");
			// Any first field other than "1" is a refusal: the socket is closed and the read loop
			// is never entered.
			if (!responseParts[0].equals(String.valueOf(1))) {
				// close socket
				MainApp.tcpSocket.close();
				return null;
			}
			publishProgress(responseParts);
			if (MainApp.getAudioService() != null) {
				MainApp.getAudioService().stopPlaying();
			}
			// Each further line becomes a progress update until the server closes the stream or
			// the socket reports it is not connected.
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null || !MainApp.tcpSocket.isConnected()) {
					break;
				} else {
					publishProgress(line.split(":-:"));
					Log.d("ResponseMessage", line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MainApp.tcpSocket != null) {
			try {
				MainApp.tcpSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		try {
			// values[0] selects the message. 1 means accepted, with user fields at indexes 1-5 and
			// an optional server name at 6. 2 clears the stored keys when values[1] matches
			// keys[1]. 3 to 5 store the whole array as keys.
			int responseIndex = Integer.parseInt(values[0]);
			switch (responseIndex) {
				case 1: {
					MainApp.remoteUserInfo = new RemoteUserInfo(
							values[1],
							values[2],
							Integer.parseInt(values[3]),
							values[4],
							Integer.parseInt(values[5])
					);
					MainApp.connectionState = 2;
					if (values.length > 6) {
						service.connectedServer = values[6];
					}
					String msg = String.format(
							MainApp.getResource().getString(R.string.service_remote_control_connected),
							service.connectedServer
					);
					service.showRemoteControlNotification(
							msg,
							MainApp.getResource().getString(R.string.service_remote_control),
							msg
					);
					// Without a foreground activity, the session data is cleared and the return
					// skips the activity callback below.
					if (MainApp.getCurrentActivity() == null) {
						MainApp.userSession.clearData();
						return;
					}
					break;
				}
				case 2:
					if (MainApp.keys != null && MainApp.keys[1].equals(values[1])) {
						MainApp.keys = null;
					}
					break;
				case 3:
				case 4:
				case 5:
					MainApp.keys = values;
					break;
				default:
					break;
			}
			if (MainApp.getCurrentActivity() != null) {
				MainApp.getCurrentActivity().onResponseMessageReceived(responseIndex, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// Runs on the UI thread after doInBackground returns, whether after a refusal, a closed
		// stream or an exception.
		service.resetConnectionState();
	}
}
