/*
 * Runs a TCP server for a remote controller, started as soon as the thread is constructed. It
 * accepts one client, reads a ";-;"-separated handshake line and checks it against the saved
 * remote list, asking the user through the main-thread handler when the remote is new or
 * undecided. An accepted client receives a user-info line, and each later line is posted as a
 * RemoteCommandHandler. Connection progress is shared through MainApp.connectionState (0 idle, 1
 * awaiting the user, 2 connected; 3 and 4 are the user's answers). MainApp.tcpSocket and
 * udpDiscoverer.enabled are shared the same way. The per-client finally block resets this shared
 * state before the next client is accepted.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RemoterData;
import vn.veldetra.its.mytvnet.model.RemoterList;

public class ConnectionServerThread extends Thread {

	/**
	 * Filled from the handshake and cleared at every disconnect.
	 */
	public RemoterData remoteInfo = new RemoterData(null);

	public ConnectionServerThread(){
		 // Construction starts the thread, so callers must not call start() again; Thread throws
		 // IllegalThreadStateException on a second start.
		 start();
	}

	@Override
	public void run() {		
		Log.v("CONNECTION_SERVER", "SERVER STARTED");
		BufferedReader input;
		BufferedWriter output;
		ServerSocket welcomeSocket = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
		Handler h = MainApp.getInstance().handler;
		// The app makes its handler only when it starts in TV mode; TV mode turned on later has none.
		if (h == null) h = new Handler(Looper.getMainLooper());

		try{
			MainApp.connectionState = 0;
			remoteInfo.clearData();
			MainApp.tcpSocket = null;
			while(!isInterrupted()){
				// A new listening socket is opened for each client and closed right after accept,
				// so only one remote is served at a time.
				welcomeSocket = new ServerSocket(MainApp.getResource().getInteger(R.integer.port_to_connect));
				MainApp.tcpSocket = welcomeSocket.accept();
				welcomeSocket.close();
				output = new BufferedWriter(new OutputStreamWriter(MainApp.tcpSocket.getOutputStream()));
				input = new BufferedReader(new InputStreamReader(MainApp.tcpSocket.getInputStream()));

				try{
					firstloop:
					while(MainApp.tcpSocket.isConnected() && !MainApp.tcpSocket.isClosed()){
						final byte RESPONSE_CODE = 1;
						if(!MainApp.isValidForRemoteConnectionAction(settings)){
							MainApp.tcpSocket.close();
							continue firstloop;
						}
						// A null line or one with fewer than eight fields throws here or below.
						// The catch then ends the client the same way as a rejection.
						String info = input.readLine();

						String separator = ";-;";
						String [] data = info.split(separator);

						// The first field must parse to 1; a non-numeric value throws
						// NumberFormatException.
						if(Integer.parseInt(data[0]) != RESPONSE_CODE){
							MainApp.tcpSocket.close();
							continue firstloop;
						}else{
							// Discovery is turned off while a remote is being handled and turned
							// back on in the finally block.
							MainApp.udpDiscoverer.enabled = false;
						}

						// Fields 1, 2, 4, 6 and 7 are kept, fields 3 and 5 are ignored, and the
						// mode starts at 1 (undecided).
						remoteInfo.setData(data[1], data[2], data[4], data[6], data[7], ((byte) 1));
						RemoterList list = MainApp.getSavedRemoterList(settings);
						int pos = list.getSavedRemoterIndex(remoteInfo);
						RemoterData saved = null;
						// A saved mode other than 1 is copied onto the fresh info and written back
						// to the list.
						if(pos >= 0){
							saved = new RemoterData(list.get(pos));
							if(saved.mode != 1){
								remoteInfo.mode = saved.mode;
								list.set(pos, remoteInfo.convertToString());
								MainApp.saveRemoterList(settings, list);
							}
						}
						// Saved mode 0 is refused at once. Any other saved mode besides 1 skips
						// the prompt and connects.
						if(saved != null && saved.mode == 0) {
							MainApp.tcpSocket.close();
							continue firstloop;
						}else if(saved == null || saved.mode == 1) {
							// ask the user to confirm, waiting up to 30 seconds for an answer
							MainApp.connectionState = 1;
							h.post(new RemoteControlConfirmRunnable(this, data[6]));
							long start = System.currentTimeMillis();
							while(MainApp.connectionState == 1) {
								if(System.currentTimeMillis() - start <= 30000L && MainApp.tcpSocket.isConnected()) {
								} else {
									break;
								}
							}
							h.post(new SecurityDialogDismisser(this));
							// State 3 saves the remote as mode 2 and connects. State 4 saves it as
							// mode 0. On a timeout the state stays 1, mode 1 is saved, and the
							// client is closed.
							if(MainApp.connectionState == 3) {
								remoteInfo.mode = 2;
								MainApp.connectionState = 2;
							} else if(MainApp.connectionState == 4) {
								remoteInfo.mode = 0;
								MainApp.connectionState = 0;
							}
							if(pos >= 0){
								list.set(pos, remoteInfo.convertToString());
							}else{
								list.add(remoteInfo.convertToString());
							}
							MainApp.saveRemoterList(settings, list);
							if(MainApp.connectionState != 2) {
								MainApp.tcpSocket.close();
								continue firstloop;
							}
						}
						MainApp.connectionState = 2;

						// Nobody is signed in, so there is no user info to send back.
						if(MainApp.userSession.isDataCleared()){
							MainApp.tcpSocket.close();
							continue firstloop;
						}

						MainApp.doBindAudioService();
						// For example, "1:-:id:-:deviceId:-:type:-:manufacturer:-:version:-:name"
						// followed by the line separator.
						String userInfo = MainApp.userSession.getId() + ":-:" + MainApp.userSession.getDeviceId() + ":-:" + MainApp.getDeviceType() + ":-:" + MainApp.getManufacturerId() + ":-:" + MainApp.getVersionCode() + ":-:" + MainApp.userSession.getDeviceName() + System.getProperty("line.separator");
						output.write(RESPONSE_CODE + ":-:" + userInfo);
						output.flush();

						String message = String.format(MainApp.getResource().getString(R.string.msg_accepted_remote_connection), remoteInfo.brand);
						h.post(new ToastNotifier(this, message, MainApp.soundOnId));

						// Command 11 is posted once the link is up and again in the finally block
						// after it ends.
						h.post(new RemoteCommandHandler(this, String.valueOf(11)));
						
			            try {
			            	String command;
			            	// Each line is posted to the main thread in arrival order until the
			            	// stream ends.
			            	while((command = input.readLine()) != null && MainApp.tcpSocket.isConnected()){
			            		h.post(new RemoteCommandHandler(this, command));
			            	}
			            } catch (Exception e) {
			            	e.printStackTrace();
			            } finally {
			            	// The disconnect toast is posted whether the command loop ended by end
			            	// of stream or by an exception.
			            	String disconnectMessage = String.format(MainApp.getResource().getString(R.string.msg_disconnected_remote_connection), remoteInfo.brand);
			            	h.post(new ToastNotifier(this, disconnectMessage, MainApp.soundOffId));
			            }
			        }
			    }catch (Exception e) {
			        e.printStackTrace();
			        
			        Log.e("CONNECTION_SERVER", e.toString());
				}
				finally{
					// Per-client cleanup runs after every rejection, failure or disconnect. If the
					// confirmation dialog is still pending, it is dismissed first.
					try {
						if (!MainApp.tcpSocket.isClosed()) MainApp.tcpSocket.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (MainApp.connectionState == 1)
						h.post(new SecurityDialogDismisser(this));
					MainApp.connectionState = 0;
					remoteInfo.clearData();
		        	MainApp.tcpSocket = null;
		        	MainApp.doUnbindAudioService();
		        	MainApp.udpDiscoverer.enabled = true;
					h.post(new RemoteCommandHandler(this, String.valueOf(11)));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e("CONNECTION_SERVER", e.toString());
		}
		finally{
			// The listening socket is normally already closed after accept, and closing a closed
			// ServerSocket has no effect.
			if (welcomeSocket != null) {
				try{
					welcomeSocket.close();
				}catch(Exception e){
		        	e.printStackTrace();
				}
			}
		}
	}
	
}
