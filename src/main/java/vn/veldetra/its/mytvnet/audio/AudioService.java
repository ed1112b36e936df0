/*
 * Plays audio in the background: a Vitamio MediaPlayer streams a URL while the service sits in the
 * foreground with a notification, a full Wi-Fi lock and a partial wake lock. Clients bind through
 * AudioBinder, mark themselves with connectApp and disconnectApp, and drive playback with playLink
 * and stopPlaying. The prepared, error, completion and call-state listeners call back into this
 * same instance. Two flags set its lifetime: when stopPlaying runs while unbound, or disconnectApp
 * runs while nothing plays, the service stops itself and calls MainApp.clearAudioService.
 */
package vn.veldetra.its.mytvnet.audio;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.audio.music.MainMusicActivity;
import vn.veldetra.its.mytvnet.audio.radio.MainRadioActivity;
import vn.veldetra.its.mytvnet.startup.InitActivity;

@SuppressWarnings("deprecation")
public class AudioService extends Service {
	private MediaPlayer player = null;
	private final IBinder binder = new AudioBinder(this);
	/**
	 * Set by connectApp and cleared by disconnectApp; while false, stopPlaying ends the service
	 * instead of hiding the stop button.
	 */
	private boolean connected = false;
	/**
	 * True from just before setDataSource until a stop or a failed start; it also decides whether
	 * the player must be reset before reuse.
	 */
	private boolean playing = false;
	private WifiManager.WifiLock wifiLock = null;
	private String notificationUri = null;
	private CallStateListener callStateListener = null;
	
    @Override
	public void onCreate() {
		super.onCreate();
		
		// Without the Vitamio libraries no player is created and the service stops at once;
		// wifiLock and callStateListener then stay null, which onDestroy checks.
		if(!LibsChecker.checkVitamioLibs(MainApp.getCurrentActivity())) {
			stopSelf();
			MainApp.clearAudioService();
		} else {
			initPlayer();
			
			// stop playback when a call comes in
			final TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(telephony != null) {
				callStateListener = new CallStateListener(this);
				telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			
			// Held for the whole service lifetime, not only while audio plays; onDestroy releases
			// it.
			wifiLock = ((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "MyTVNetLock");
			wifiLock.acquire();
		}
	}
	
    @Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
    @Override
	public void onDestroy() {
		if(player != null) {
			player.release();
			player = null;
		}
		
		if(wifiLock != null)
			wifiLock.release();
		
		// An ended service must not hear later calls: its stopPlaying would drop the app's
		// reference to the service bound after it.
		if(callStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	/**
	 * Replaces the player with a fresh one carrying the prepared, error and completion listeners
	 * and a partial wake lock; a failing release of the old one is only logged. playing is cleared
	 * because the new player holds no source.
	 */
	private void initPlayer() {
		if(player != null) {
			try {
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player = null;
		}
			
		player = new MediaPlayer(this);		
		player.setOnPreparedListener(new PreparedListener(this));
		player.setOnErrorListener(new ErrorListener(this));
		player.setOnCompletionListener(new CompletionListener(this));
		player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		playing = false;
	}
	
	/**
	 * Returns true once prepareAsync is under way, and sound starts later in PreparedListener. An
	 * empty url or a failing setDataSource returns false, with no notification shown and playing
	 * left false.
	 */
	public boolean playLink(final String url, final String tickerText, final String title, final String text, final String intentUri) {
		if(!TextUtils.isEmpty(url)) {			
			try {
				// A player that still holds a source must be reset before setDataSource; if the
				// reset throws, the player is rebuilt instead.
				if(playing)
					player.reset();
			} catch (Exception e) {
				e.printStackTrace();
				
				initPlayer();
			}
			
			try {
				playing = true;
				player.setDataSource(url);
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				
				playing = false;
				return false;
			}
			
			// Stored before showNotification because that method reads it to choose the
			// notification's target.
			notificationUri = intentUri;
			
			showNotification(tickerText, title, text);
			
			MainApp.sendPushMsgToClient(String.valueOf(12), "1");
			
			final MyTVNetBaseActivity currentActivity = MainApp.getCurrentActivity();
			if(MainRadioActivity.class.isInstance(currentActivity))
				((MainRadioActivity) currentActivity).enableStopBtn();
			else if(MainMusicActivity.class.isInstance(currentActivity))
				((MainMusicActivity) currentActivity).enableStopBtn();
			
			return true;
		} else
			return false;
	}
	
	/**
	 * Called by the UI and by the call-state, completion and error listeners, so it must cope with
	 * nothing playing; the reset is skipped then. It leaves the foreground, which removes the
	 * notification, and pushes type 12 with "0".
	 */
	public void stopPlaying() {
		try {
			if(playing)
				player.reset();
		} catch (Exception e) {
			e.printStackTrace();
			
			initPlayer();
		}
		
		playing = false;
		
		stopForeground(true);
		
		MainApp.sendPushMsgToClient(String.valueOf(12), "0");
		
		// Unbound, the service stops itself; bound, it stays alive and only hides the stop button
		// of the current radio or music screen.
		if(!connected) {
			stopSelf();
			MainApp.clearAudioService();
		} else {
			final MyTVNetBaseActivity currentActivity = MainApp.getCurrentActivity();
			if(MainRadioActivity.class.isInstance(currentActivity))
				((MainRadioActivity) currentActivity).disableStopBtn();
			else if(MainMusicActivity.class.isInstance(currentActivity))
				((MainMusicActivity) currentActivity).disableStopBtn();
		}
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	public boolean isBound() {
		return connected;
	}
	
	public void connectApp() {
		connected = true;
	}
	
	/**
	 * With audio still playing the service keeps running, and since connected is now false, the
	 * next stopPlaying ends it.
	 */
	public void disconnectApp() {
		connected = false;
		
		if(!playing) {
			stopSelf();
			MainApp.clearAudioService();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void showNotification(String tickerText, String title, String text) {
		Intent notifIntent = null;
		// A null uri falls back to launching InitActivity with ACTION_MAIN.
		if(notificationUri != null)
			notifIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationUri));
		else {
			notifIntent = new Intent(getApplicationContext(), InitActivity.class);
			notifIntent.setAction(Intent.ACTION_MAIN);
		}
		// FLAG_ACTIVITY_CLEAR_TASK needs API 11, which matches the TargetApi annotation; with
		// NEW_TASK the target opens in a fresh task.
		notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
		// opens the newest uri.
		final PendingIntent contentIntent = PendingIntent.getActivity(MainApp.getInstance(), 0, notifIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainApp.getInstance())
	    	.setSmallIcon(R.drawable.ic_radio_notif)
	    		.setContentTitle(title)
	    			.setContentText(text)
	    				.setTicker(tickerText)
	    					.setContentIntent(contentIntent); 
		
		Notification notif = mBuilder.build();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, notif);
		
		// Uses the same id 1 as notify, so the foreground notification is the one just posted;
		// stopForeground(true) removes it.
		startForeground(1, notif);
	}
}
