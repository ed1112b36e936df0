/*
 * Bound service that owns the outgoing link to a server. connectToServer starts a
 * SocketConnectTask on the pool executor and records the server name. resetConnectionState clears
 * the shared MainApp link state and the notification, then tells the current activity what
 * happened. connectApp and disconnectApp set the bound flag. The service stops itself in one of
 * two ways: disconnectApp stops it once no socket remains and the task has finished, and
 * resetConnectionState stops it when no activity is bound. Notification id 2 is used both for the
 * foreground notification and for its disconnect update.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.main.MainActivity;

public class TCPConnectionService extends Service {
	
	private final IBinder binder = new TCPConnectionBinder(this);
	/**
	 * Set only through connectApp and disconnectApp, not by onBind.
	 */
	private boolean bound = false;
	/**
	 * Empty means no link. An empty name is stored as "!" so the emptiness checks still see a
	 * link.
	 */
	String connectedServer = "";
	private NotificationCompat.Builder notificationBuilder = null;
	private SocketConnectTask connectTask = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("TCPConnectionService", "Service started (" + toString() + ")");
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    public boolean isBound() {
    	return bound;
    }
    /**
     * Refuses while a server is recorded or a previous task has not finished. Returns true only
     * when a new task was started.
     */
    public boolean connectToServer(String name, String host, String port) {
    	if (TextUtils.isEmpty(connectedServer)
    	&& (connectTask == null || connectTask.getStatus() == AsyncTask.Status.FINISHED)) {
    		Log.v("TCP_CONNECTION_CLIENT", "connect to server");
    		this.connectTask = new SocketConnectTask(this);
			// The task lives as long as the link, so it gets a pool thread instead of the serial
			// executor every other AsyncTask waits on.
			this.connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, host, port);
			if (TextUtils.isEmpty(name)) this.connectedServer = "!";
			else this.connectedServer = name;
			return true;
		}
		return false;
    }
    /**
     * Local state is reset only if MainApp reports that it dropped a connection.
     */
    public boolean disconnectFromServer() {
    	if (MainApp.disconnectTCPConnection()) {
    		resetConnectionState();
    		return true;
    	}
		return false;
    }
    public void connectApp() {
    	this.bound = true;
    	Log.v("TCPConnectionService", "Bound to MainActivity (" + toString() + ")");
    }
    public void disconnectApp() {
    	Log.v("TCPConnectionService", "Unbound from MainActivity (" + toString() + ")");
    	this.bound = false;
    	// If no task was ever started, the service keeps running after the unbind.
    	if (MainApp.tcpSocket == null && this.connectTask != null && this.connectTask.getStatus() == AsyncTask.Status.FINISHED) {
    		Log.v("TCPConnectionService", "Stopping service when unbound from MainActivity (" + toString() + ")");
    		stopSelf();
    		MainApp.clearTCPService();
    	}
    }
    
    /**
     * The guard makes a repeated call a no-op once all four values are cleared. Synchronization
     * keeps concurrent callers from both passing it.
     */
    final synchronized void resetConnectionState() {
    	if (!TextUtils.isEmpty(connectedServer) || MainApp.tcpSocket != null ||
    			MainApp.remoteUserInfo != null || MainApp.keys != null) {
    		connectedServer = "";
        	MainApp.tcpSocket = null;
        	MainApp.remoteUserInfo = null;
        	MainApp.keys = null;
        	clearNotification(MainApp.getResource().getString(R.string.service_remote_control_disconnected));
        	// With no activity, the user session is cleared. When connected, the activity gets
        	// message 10. While still connecting on MainActivity, the menu is refreshed and the
        	// connecting dialog dismissed.
        	if (MainApp.getCurrentActivity() == null)
        		MainApp.userSession.clearData();
        	else if (MainApp.connectionState == 2)
        		MainApp.getCurrentActivity().onResponseMessageReceived(10);
        	else if (MainApp.connectionState == 1
        	&& MainActivity.class.isInstance(MainApp.getCurrentActivity())) {
        		((MainActivity) MainApp.getCurrentActivity()).refreshAllMenu();
        		MainApp.getCurrentActivity().dismissSpecificDialog("MyTVNet:remoteConnecting");
        	}
        	// Reset only after the branches above have read the old state.
        	MainApp.connectionState = 0;
    		if (!bound) {
    			Log.v("TCPConnectionService", "Stopping service after disconnecting from stb (" + toString() + ")");
    			stopSelf();
    			MainApp.clearTCPService();
    		}
    	}
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showRemoteControlNotification(String tickerText, String contentTitle, String contentText) {
    	Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks.buildRemoteControlUri()));
    	// The tap opens the remote-control URI in a new task, clearing whatever task was there.
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	notificationBuilder = new NotificationCompat.Builder(MainApp.getInstance())
    			.setSmallIcon(R.drawable.ic_remote_notif)
    			.setContentTitle(contentTitle)
    			.setContentText(contentText)
    			.setTicker(tickerText)
    			.setContentIntent(PendingIntent.getActivity(MainApp.getInstance(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    	Notification notification = notificationBuilder.build();
    	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	// The same id as startForeground, so one notification serves both. clearNotification
    	// reposts under the same id.
    	notificationManager.notify(2, notification);
    	startForeground(2, notification);
    	MainApp.playSoundNotif(MainApp.soundOnId);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void clearNotification(String tickerText) {
    	// Without a builder, no disconnect update is posted, but the service still leaves the
    	// foreground.
    	if (notificationBuilder != null) {
			notificationBuilder.setTicker(tickerText);
        	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	notificationManager.notify(2, notificationBuilder.build());
        	notificationBuilder = null;
        	MainApp.playSoundNotif(MainApp.soundOffId);
		}
    	stopForeground(true);
    }

}
