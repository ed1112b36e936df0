/*
 * Application singleton that keeps process-wide state and helpers in static members for the rest
 * of the app. onCreate stores the instance first, because almost every static helper reaches the
 * system through appInstance. It then starts crash reporting, caches version and device data,
 * builds the Volley queues, applies the saved language and loads the two sounds. It binds the
 * audio and TCP services through ServiceConnection objects that fill audioService and tcpService,
 * and writes delimited text lines over the shared tcpSocket, whose role depends on whether stbInfo
 * is set. It also stores saved remoters per user in the default preferences, tracks the offset
 * from the server clock, encodes timestamps and reads the TV, developer, video-profile and
 * fullscreen preferences.
 */
package vn.veldetra.its.mytvnet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

import vn.veldetra.its.mytvnet.audio.AudioService;
import vn.veldetra.its.mytvnet.model.RemoterList;
import vn.veldetra.its.mytvnet.model.UserInfo;
import vn.veldetra.its.mytvnet.tcpconnection.ConnectionServerThread;
import vn.veldetra.its.mytvnet.tcpconnection.RemoteUserInfo;
import vn.veldetra.its.mytvnet.tcpconnection.TCPConnectionService;
import vn.veldetra.its.utils.LruImageCache;
import vn.veldetra.its.utils.SerializationUtils;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServer;

/**
 * ACRA reads this annotation when ACRA.init runs in onCreate. After a crash it sends only the
 * listed report fields to the configured form URI.
 */
@ReportsCrashes(formKey = "",
formUri = "http://crash-reports.example/v5/android_report_error",
		customReportContent = { ReportField.APP_VERSION_CODE,
				ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL, ReportField.PRODUCT,
				ReportField.STACK_TRACE, ReportField.LOGCAT,
				ReportField.USER_IP, ReportField.USER_CRASH_DATE,
				ReportField.CUSTOM_DATA })
public class MainApp extends Application {
	// Sample IDs returned by soundPool.load in onCreate and passed to playSoundNotif; they are not
	// usable before onCreate has run.
	public static int soundOnId, soundOffId;

	private static MainApp appInstance = null;
	private static String versionLabel = "", deviceHash = "", androidId = "",
			appPackage = "";
	// Zero means unknown. getVersionCode fills versionCode, and setServerVersion changes
	// serverVersion only for positive values.
	private static int versionCode = 0, serverVersion = 0;
	private static String versionName = "";
	private static boolean showAd = true;
	// Tri-state cache for checkUserService: -1 not yet checked, 0 service not running, 1 service
	// running.
	private static byte userServiceState = -1;

	public static final UserInfo userSession = new UserInfo();
	public static RemoteUserInfo remoteUserInfo = null;
	public static DiscoveryServer udpDiscoverer = null;
	public static ConnectionServerThread stbInfo = null;
	private static MyTVNetBaseActivity currentActivity = null;
	// Offset in seconds between the device clock and the server clock, set by updateDeltaT and
	// subtracted in getTime.
	public static long deltaT = 0;
	// Created in onCreate only when isDeveloper is true at launch; otherwise it stays null.
	public static List<RequestLog> developerList = null;
	private static SoundPool soundPool = null;

	public static ServerConfig sharedHelper = new ServerConfig();

	private static LocaleSettings languageManager = null;

	// Plays at full left and right volume with priority 1, no loop and normal rate. soundPool is
	// created in onCreate, so calling this earlier dereferences null.
	public static void playSoundNotif(int id) {
		soundPool.play(id, 1, 1, 1, 0, 1f);
	}

	static AudioService audioService = null;
	private static ServiceConnection audioConnection = new AudioServiceConnection();

	public static Socket tcpSocket = null;

	public static String[] keys = null;

	// Both send methods write only while this equals 2.
	// Volatile: the TV's server thread waits on it while the UI thread records the user's answer.
	public static volatile byte connectionState = 0;

	public static AudioService getAudioService() {
		return audioService;
	}

	// Skips binding while a bound service is already known. startService runs first so the service
	// outlives the binding. BIND_AUTO_CREATE creates it if needed, and audioConnection later fills
	// audioService.
	public static void doBindAudioService() {
		if (audioService == null || !audioService.isBound()) {
			Intent intent = new Intent(appInstance, AudioService.class);
			appInstance.startService(intent);
			appInstance.bindService(intent, audioConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	public static void doUnbindAudioService() {
		// Unbinds only when no activity is in front. On a TV with the background-remote preference
		// left at its default of true, the service keeps running.
		if (currentActivity == null && audioService != null) {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(appInstance);

			if (!isAndroidTV(sharedPref)
					|| !sharedPref.getBoolean("MyTVNet:isRemoteConnectionInBackground", true)) {
				// The isBound check keeps unbindService from being called on a connection that is
				// not bound. disconnectApp still runs in both cases.
				if (audioService.isBound())
					appInstance.unbindService(audioConnection);

				audioService.disconnectApp();
			}
		}
	}

	public static void clearAudioService() {
		audioService = null;
	}

	// The preference key adds the user ID, so each user has a separate list. Missing data falls
	// back to a serialized empty list, and any deserialization failure also returns an empty list,
	// so the result is never null.
	public static RemoterList getSavedRemoterList(SharedPreferences sharedPref) {
		RemoterList remoterList = null;

		if (sharedPref == null)
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(appInstance);

		try {
			remoterList = (RemoterList) SerializationUtils
					.deserialize(sharedPref.getString("MyTVNet:savedRemoterList"
							+ userSession.getId(), SerializationUtils
							.serialize(new RemoterList())));
		} catch (Exception e) {
			remoterList = new RemoterList();
		}

		return remoterList;
	}

	// Returns false for a null list or when serialization or the write throws. commit writes
	// synchronously under the same per-user key that getSavedRemoterList reads.
	public static boolean saveRemoterList(SharedPreferences sharedPref,
			RemoterList remoterList) {
		boolean isSuccess = false;

		if (remoterList != null) {
			if (sharedPref == null)
				sharedPref = PreferenceManager
						.getDefaultSharedPreferences(appInstance);
			
			try {
				sharedPref.edit()
						.putString("MyTVNet:savedRemoterList"
								+ userSession.getId(),
								SerializationUtils.serialize(remoterList))
						.commit();
				isSuccess = true;
			} catch (Exception e) {
			}
		}

		return isSuccess;
	}

	static TCPConnectionService tcpService = null;
	private static ServiceConnection tcpConnection = new TcpServiceConnection();

	public static TCPConnectionService getTCPConnectionService() {
		return tcpService;
	}

	// Binds only on phones and tablets; on a TV the TCP client service is never started, so
	// tcpService stays null there.
	public static void doBindTCPService() {
		if (!isAndroidTV(null)) {
			Intent intent = new Intent(appInstance, TCPConnectionService.class);
			appInstance.startService(intent);
			appInstance.bindService(intent, tcpConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	// Unbinds and disconnects only while the service is known and bound. tcpService itself is
	// cleared elsewhere, through clearTCPService.
	public static void doUnbindTCPService() {
		if (tcpService != null && tcpService.isBound()) {
			appInstance.unbindService(tcpConnection);
			tcpService.disconnectApp();
		}
	}

	public static void clearTCPService() {
		tcpService = null;
	}

	public static boolean isHavingTCPConnection() {
		return tcpSocket != null;
	}

	// Returns true when a socket exists and closing it did not throw, including when it was
	// already closed. tcpSocket is not set to null here, so isHavingTCPConnection stays true
	// afterwards.
	public static boolean disconnectTCPConnection() {
		boolean isSuccess = false;

		if (tcpSocket != null) {
			try {
				if (!tcpSocket.isClosed()) {
					tcpSocket.close();
				}

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	// Joins the fields with ";-;" and ends the line with the platform separator. For example,
	// ("a", null, "b") sends "a;-;;-;b" plus the separator. Both static synchronized send methods
	// lock MainApp.class, so lines written from different threads never interleave on the socket.
	public static synchronized boolean sendRemoteMsgToServer(
			CharSequence... dataList) {
		boolean isSuccess = false;

		if (dataList != null && dataList.length > 0 && isRemoteDevice()
				&& tcpSocket != null
				&& connectionState == 2) {
			try {
				// A new writer wraps the socket stream on each call. The flush pushes the whole
				// line out before returning, so nothing stays in this writer's buffer.
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(tcpSocket.getOutputStream()));
				// Only the first field is read without a null check; a null first element throws
				// inside the try and the method returns false.
				String tmpMsg = dataList[0].toString();

				for (int i = 1; i < dataList.length; i++) {
					tmpMsg += ";-;"
							+ (dataList[i] == null ? "" : dataList[i]);
				}

				tmpMsg += System.getProperty("line.separator");

				writer.write(tmpMsg);
				writer.flush();

				Log.d("send RemoteMessage", tmpMsg);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	// Counterpart of sendRemoteMsgToServer for the TV side. It uses ":-:" as the separator, so
	// ("x", "y") sends "x:-:y" plus the line separator.
	public static synchronized boolean sendPushMsgToClient(
			CharSequence... dataList) {
		boolean isSuccess = false;

		if (dataList != null && dataList.length > 0 && isSTBDevice()
				&& tcpSocket != null
				&& connectionState == 2) {
			try {
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(tcpSocket.getOutputStream()));
				String tmpMsg = dataList[0].toString();

				for (int i = 1; i < dataList.length; i++) {
					tmpMsg += ":-:"
							+ (dataList[i] == null ? "" : dataList[i]);
				}

				tmpMsg += System.getProperty("line.separator");

				writer.write(tmpMsg);
				writer.flush();
				
				Log.d("send ResponseMessage", tmpMsg);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	// stbInfo alone decides the role: set means this device acts as the TV box, null means it acts
	// as the remote. Exactly one of this method and isRemoteDevice is true at any moment.
	public static boolean isSTBDevice() {
		return stbInfo != null;
	}

	public static boolean isRemoteDevice() {
		return stbInfo == null;
	}

	// With an activity in front, that activity decides. In the background, the action is allowed
	// only when the background-remote preference is true (the default) and the user session data
	// has not been cleared.
	public static boolean isValidForRemoteConnectionAction(
			SharedPreferences sharedPref) {
		boolean isValid = true;

		if (sharedPref == null)
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(appInstance);
		
		if (getCurrentActivity() != null) {
			isValid = getCurrentActivity().isThisActivityRequireUserInfo();
		} else {
			if (!sharedPref.getBoolean("MyTVNet:isRemoteConnectionInBackground", true)
					|| userSession.isDataCleared())
				isValid = false;
		}
		
		return isValid;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come first: the helpers called below, such as getVersionCode and loadDeviceId, read
		// appInstance.
		appInstance = this;

		// The following line triggers the initialization of ACRA
		ACRA.init(this);

		getVersionCode();
		getAppPackageName();
		loadDeviceId();
		getRequestQueue();
		getImageLoader();

		// Resets the session on each process start, so a new process never carries user data over
		// from an earlier one.
		MainApp.userSession.resetData();

		languageManager = new LocaleSettings(this);
		changeLanguage(null);

		// Allows up to two sounds to play at once on the music stream. The two loads return IDs
		// right away while decoding continues in the background.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundOnId = soundPool.load(this, R.raw.sound_on, 1);
		soundOffId = soundPool.load(this, R.raw.sound_off, 1);
		
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(appInstance);
	
		if (isAndroidTV(sharedPref)) {
			// The Handler is created on the main thread and binds to its looper. On devices that
			// are not TVs the field stays null.
			handler = new Handler();
		}
		
		if (isDeveloper(sharedPref)) {
			developerList = new ArrayList<RequestLog>();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A system configuration change would restore the system locale, so the chosen locale is
		// applied again. When locale is null the user's language matches the system language and
		// nothing needs to be done.
		if (languageManager.locale != null) {
			newConfig.locale = languageManager.locale;
			Locale.setDefault(newConfig.locale);

			getBaseContext().getResources().updateConfiguration(newConfig, null);
		}
	}

	// The hash comes from IMEI, Android ID and Bluetooth address joined together, run through MD5
	// and uppercased into 32 hex characters. When all three are empty, an error dialog is shown if
	// an activity exists, and deviceHash keeps its old value.
	private static void loadDeviceId() {
		TelephonyManager manager = (TelephonyManager) appInstance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = manager.getDeviceId(), bluetoothId = "";

		if (imei == null)
			imei = "";

		androidId = Settings.Secure.getString(appInstance.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (androidId == null)
			androidId = "";

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (bluetoothAdapter != null)
			bluetoothId = bluetoothAdapter.getAddress();

		if ((imei + androidId + bluetoothId).length() == 0) {
			if (currentActivity != null)
				currentActivity
						.showErrorDialogAndExit(R.string.errormsg_id_not_found);
		} else {
			deviceHash = MD5(imei + androidId + bluetoothId).trim()
					.toUpperCase(Locale.US);
		}
	}

	public static void exitApplication() {
		// Ends the whole process at once with exit status 2; no activity lifecycle callbacks run.
		System.exit(2);
	}

	// Finishes the tracked foreground activity when there is one. The caller's activity is
	// finished only when none is tracked.
	public static void finishActivity(Activity current) {
		if (currentActivity != null) {
			currentActivity.finish();
		} else if (current != null) {
			current.finish();
		}
	}

	public static Resources getResource() {
		return appInstance.getResources();
	}

	// The running-service lookup is done once and cached.
	public static boolean checkUserService() {
		if (isAndroidTV(null)) {
			if (userServiceState >= 0) {
				return userServiceState == 1;
			}

			if (isServiceRunning("com.vasc.its.mytvnet.users.UserInfoService")) {
				userServiceState = 1;
			} else {
				userServiceState = 0;
			}
			return userServiceState == 1;
		}

		return false;
	}

	private static boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Compares full class names of every running service. Integer.MAX_VALUE as the limit means
		// no service is left out of the scan.
		for (ActivityManager.RunningServiceInfo service : activityManager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	public static boolean isLowDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static byte getScreenSize() {
		return (byte) getResource().getInteger(R.integer.screen_size);
	}

	// Default profile: 0 on pre-ICS devices or other screen sizes, 1 for screen size 2, 2 for
	// screen size 3. A stored value outside -1..2 falls back to the default. For example, a stored
	// 5 on a size-3 screen returns 2.
	public static byte getAppropriateProfile(SharedPreferences sharedPref) {
		int defaultProfile = 0;

		if (!isLowDevice()) {
			if (getScreenSize() == 2) {
				defaultProfile = 1;
			} else if (getScreenSize() == 3) {
				defaultProfile = 2;
			}
		}

		if (sharedPref == null)
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(appInstance);
		
		byte currentProfile = (byte) sharedPref.getInt(
				"MyTVNet:videoQualityVer2",
				defaultProfile);

		if (currentProfile < -1
				|| currentProfile > 2) {
			currentProfile = (byte) defaultProfile;
		}

		return currentProfile;
	}

	public static boolean getApproriateFullscreenPref(SharedPreferences sharedPref) {
		if (sharedPref == null)
			sharedPref = PreferenceManager.getDefaultSharedPreferences(appInstance);
		
		boolean defaultValue = false;

		// Fullscreen playback is on by default from KitKat onward and off before it, unless the
		// user has stored a choice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			defaultValue = true;
		}

		return sharedPref.getBoolean(
				"MyTVNet:isFullscreenPlayer", defaultValue);
	}

	// Pre-ICS devices always return false. Otherwise the system TV feature wins, and without it
	// the user's isAndroidTV preference (default false) decides.
	public static boolean isAndroidTV(SharedPreferences sharedPref) {
		if (!isLowDevice()) {
			if (appInstance.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEVISION)) {
				return true;
			} else {
				if (sharedPref == null)
					sharedPref = PreferenceManager
							.getDefaultSharedPreferences(appInstance);

				return sharedPref.getBoolean(
						"MyTVNet:isAndroidTV", false);
			}
		}

		return false;
	}

	// User type 2 counts as a developer without reading the preference. isTesterOrDeveloper also
	// accepts type 3.
	public static boolean isDeveloper(SharedPreferences sharedPref) {
		if (userSession.getUserType() == 2) {
			return true;
		} else {
			if (sharedPref == null)
				sharedPref = PreferenceManager
						.getDefaultSharedPreferences(appInstance);

			return sharedPref.getBoolean(
					"MyTVNet:isDeveloper", false);
		}
	}
	
	public static boolean isTesterOrDeveloper(SharedPreferences sharedPref) {
		return userSession.getUserType() == 3
				|| isDeveloper(sharedPref);
	}

	// Opens the SMS composer with the number and body already filled in. NEW_TASK is needed
	// because the application context starts it. When no activity can handle the intent, an alert
	// is shown instead, and only if an activity is in front.
	public static void sendActiveSMS(String phoneNumber, String smsBody) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
		smsIntent.putExtra("sms_body", smsBody);
		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (getInstance().getPackageManager()
				.queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY)
				.size() > 0) {
			appInstance.startActivity(smsIntent);
		} else {
			if (currentActivity != null) {
				currentActivity.showAlert(R.string.error,
						R.string.errormsg_action_not_available, -1);
			}
		}
	}

	// Matches the inner value exactly and returns the default language when nothing matches, so
	// the result is never null.
	private static Language findLanguage(String value) {
		Language[] values = Language.values();

		for (Language item : values) {
			if (item.getInnerValue().equals(value)) {
				return item;
			}
		}

		return Language.getDefault();
	}

	// On the first call (no locale yet), a null argument means the saved language, or the system
	// language when nothing is saved. The choice is stored, and a locale is forced only when it
	// differs from the system language. Later calls change things only for a non-null language
	// that differs from the current one. Returns whether the resources were updated.
	public static boolean changeLanguage(Language language) {
		boolean isChanged = false;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(appInstance);

		if (languageManager.locale == null) {
			Language localLanguage = null;

			if (!sharedPref.getString(
					"MyTVNet:currentLanguage", "").equals("")) {
				localLanguage = findLanguage(sharedPref.getString(
						"MyTVNet:currentLanguage", ""));
			}

			Language systemLanguage = findLanguage(getResource()
					.getConfiguration().locale.getLanguage());

			if (localLanguage == null)
				localLanguage = systemLanguage;

			if (language == null)
				language = localLanguage;

			languageManager.language = language;
			sharedPref
					.edit()
					.putString("MyTVNet:currentLanguage",
							language.getInnerValue()).commit();

			// When the chosen language equals the system one, locale stays null. This leaves
			// onConfigurationChanged inactive and makes the next call take this first-call branch
			// again.
			if (language != systemLanguage) {
				languageManager.locale = new Locale(
						languageManager.language.getInnerValue());
				Locale.setDefault(languageManager.locale);

				Configuration config = getResource().getConfiguration();
				config.locale = languageManager.locale;

				getResource().updateConfiguration(config, null);
				// The layout cache is flushed only on this first-call path, so layouts inflated
				// earlier do not keep the old locale's text.
				getResource().flushLayoutCache();

				isChanged = true;
			}
		} else {
			if (language != null && languageManager.language != language) {
				languageManager.language = language;
				sharedPref
						.edit()
						.putString("MyTVNet:currentLanguage",
								language.getInnerValue()).commit();

				languageManager.locale = new Locale(
						languageManager.language.getInnerValue());
				Locale.setDefault(languageManager.locale);

				Configuration config = getResource().getConfiguration();
				config.locale = languageManager.locale;

				getResource().updateConfiguration(config, null);
				isChanged = true;
			}
		}

		return isChanged;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void restartApp() {
		// Stops playback and the server link before the process dies, so neither is left running
		// half-finished.
		if (MainApp.getAudioService() != null) {
			MainApp.getAudioService().stopPlaying();
		}

		if (MainApp.getTCPConnectionService() != null) {
			MainApp.getTCPConnectionService().disconnectFromServer();
		}

		Intent mainActivityIntent = getInstance().getPackageManager()
				.getLaunchIntentForPackage(getInstance().getPackageName());

		mainActivityIntent.setAction(Intent.ACTION_MAIN);
		// CLEAR_TASK with NEW_TASK starts the launch activity in a fresh task. FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent that uses request code 0.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		AlarmManager alarmManager = (AlarmManager) MainApp.getInstance()
				.getSystemService(Context.ALARM_SERVICE);

		PendingIntent mPendingIntent = PendingIntent.getActivity(getInstance(),
				0, mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The alarm fires one second after the process exits with status 2 and starts the app
		// again.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				mPendingIntent);
		System.exit(2);
	}

	public static String getFirstKey() {
		try {
			// UTF-8 URL encoding turns the '#' into "%23". UTF-8 is always supported, so the
			// fallback branch returns the unencoded literal and is never reached.
			return URLEncoder.encode("first#key", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "first#key";
		}
	}

	// Three rounds of dropping the interleaved noise characters and Base64-decoding.
	public static long decTi(String encoded) {
		String original = "";
		int j = encoded.length();

		for (int i = 0; i < j; i++) {
			// Keeps even indices and every index from 13 on, so indices 1, 3, 5, 7, 9 and 11 are
			// removed. These are the six slots where enTi inserts its random characters.
			if (i > 12 || i % 2 == 0) {
				original += encoded.substring(i, i + 1);
			}
		}

		byte[] rawOriginal = Base64.decode(original, Base64.NO_WRAP);
		String decoded = new String(rawOriginal);

		original = "";
		j = decoded.length();

		for (int i = 0; i < j; i++) {
			if (i > 12 || i % 2 == 0) {
				original += decoded.substring(i, i + 1);
			}
		}

		rawOriginal = Base64.decode(original, Base64.NO_WRAP);
		decoded = new String(rawOriginal);

		original = "";
		j = decoded.length();

		for (int i = 0; i < j; i++) {
			if (i > 12 || i % 2 == 0) {
				original += decoded.substring(i, i + 1);
			}
		}

		rawOriginal = Base64.decode(original, Base64.NO_WRAP);
		decoded = new String(rawOriginal);

		long result = 0;

		try {
			// Input that does not parse as a number yields 0. updateDeltaT would then treat the
			// server time as 0.
			result = Long.parseLong(decoded);
		} catch (Exception e) {
		}

		return result;
	}

	// Base64-encodes twice, interleaving the same six random characters after each pass.
	public static String enTi(String timestamp) {
		final String keyString = "ABCDEFGHIJKLMNOPQRSTUVXYZ1234567890";

		String coded = "", randomString = "";
		int i = 1;

		// Any change to the rounds here has to stay matched to the round count the receiver strips
		// with the decTi scheme.
		byte[] rawCoded = Base64.encode(timestamp.getBytes(), Base64.NO_WRAP);
		coded = new String(rawCoded);

		while (i <= 6) {
			int j = new Random().nextInt(keyString.length());
			randomString += keyString.substring(j, j + 1);
			i++;
		}

		String noised = "";
		int j = coded.length();

		// Puts random character i after coded character i for the first six positions only. For
		// example, "MTIz" with noise "ABCDEF" becomes "MATBICzD", and only four noise characters
		// are used because the input is that short.
		for (i = 0; i < j; i++) {
			noised += coded.substring(i, i + 1);
			if (i < randomString.length())
				noised += randomString.substring(i, i + 1);
		}

		rawCoded = Base64.encode(noised.getBytes(), Base64.NO_WRAP);
		coded = new String(rawCoded);

		noised = "";
		j = coded.length();

		for (i = 0; i < j; i++) {
			noised += coded.substring(i, i + 1);
			if (i < randomString.length())
				noised += randomString.substring(i, i + 1);
		}

		return noised;
	}

	// Device time minus server time, in seconds. For example, a device at 1000 and a server at 990
	// give deltaT 10, and getTime then sends 1000 - 10 = 990 in encoded form.
	public static void updateDeltaT(String serverTimestamp) {
		deltaT = System.currentTimeMillis() / 1000 - decTi(serverTimestamp);
	}

	public static String getTime() {
		return enTi(String
				.valueOf((System.currentTimeMillis() / 1000) - deltaT));
	}

	public static MainApp getInstance() {
		return appInstance;
	}

	public static String getAppPackageName() {
		if (TextUtils.isEmpty(appPackage))
			appPackage = appInstance.getPackageName();

		return appPackage;
	}

	public static long getDeltaT() {
		return deltaT;
	}

	public static void setCurrentActivity(MyTVNetBaseActivity currentActivity) {
		MainApp.currentActivity = currentActivity;
	}

	public static MyTVNetBaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public static int getVersionCode() {
		// Reloads when any of the three cached values is missing. versionLabel ends up as the app
		// name, a space and the version name. Either lookup failure returns 0 and shows an error
		// dialog when an activity is in front.
		if (versionCode <= 0 || TextUtils.isEmpty(versionLabel) || TextUtils.isEmpty(versionName)) {
			versionLabel = "";

			try {
				PackageInfo pInfo = appInstance.getPackageManager()
						.getPackageInfo(appInstance.getPackageName(), 0);

				versionCode = pInfo.versionCode;
				versionName = pInfo.versionName;
				versionLabel = " " + pInfo.versionName;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();

				if (currentActivity != null)
					currentActivity.showErrorDialogAndExit(R.string.errormsg_general);

				return 0;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

				if (currentActivity != null)
					currentActivity.showErrorDialogAndExit(R.string.errormsg_general);

				return 0;
			}

			versionLabel = appInstance.getResources()
					.getText(R.string.app_name) + versionLabel;
		}

		return versionCode;
	}

	public static String getVersionName() {
		getVersionCode();
		
		return versionName;
	}

	public static void setServerVersion(int serverVersion) {
		if (serverVersion > 0)
			MainApp.serverVersion = serverVersion;
	}
	
	public static int getServerVersion() {
		// Reports 0 while a TCP socket exists, so a remote-control session never exposes the
		// stored server version.
		return tcpSocket != null ? 0 : serverVersion;
	}

	public static int getDeviceType() {
		// TVs always report type 9; other devices use the integer resource for their form factor.
		return isAndroidTV(null) ? 9
				: getResource().getInteger(R.integer.device_type);
	}

	// Reloads whenever the hash or Android ID is still empty. The hash is the device's
	// manufacturer_id in API calls and in the remote-control handshake.
	public static String getManufacturerId() {
		// loadDeviceId may leave the hash empty when no identifier exists. In that case this
		// method returns "" and tries again on the next call.
		if (TextUtils.isEmpty(deviceHash) || TextUtils.isEmpty(androidId))
			loadDeviceId();

		return deviceHash;
	}

	public static Language getCurrentLanguage() {
		return languageManager.language;
	}

	public static boolean isShowAd() {
		// Ads need both a free user and the runtime switch, which is on by default.
		return userSession.isFreeUser() && showAd;
	}

	public static void setShowAd(boolean showAd) {
		MainApp.showAd = showAd;
	}

	private RequestQueue requestQueue = null;

	// Created lazily and started at once. onCreate calls it early, so later callers share one
	// queue.
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);

			// make sure the queue is started and running
			requestQueue.start();
		}

		return requestQueue;
	}

	private ImageLoader imageLoader = null;
	private RequestQueue bitmapRequestQueue = null;

	// A separate queue only for bitmaps, so image downloads do not wait behind API requests. The
	// ImageLoader is built over it with an LRU memory cache.
	public RequestQueue getBitmapRequestQueue() {
		if (bitmapRequestQueue == null) {
			bitmapRequestQueue = Volley.newRequestQueue(this);
			bitmapRequestQueue.start();
		}

		if (imageLoader == null) {
			imageLoader = new ImageLoader(bitmapRequestQueue, new LruImageCache());
		}

		return bitmapRequestQueue;
	}

	// Calls getBitmapRequestQueue first so the loader is never returned as null.
	public ImageLoader getImageLoader() {
		getBitmapRequestQueue();

		return imageLoader;
	}

	// Hashes the platform-default encoding of the input and returns lowercase hex. Each byte is
	// masked to 0..255 and padded to two digits, so byte -1 becomes "ff" and byte 5 becomes "05".
	// When MD5 is unavailable it returns "" after showing an error dialog if an activity exists.
	public static String MD5(String input) {
		byte[] result;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());

			result = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			if (currentActivity != null)
				currentActivity.showErrorDialogAndExit(R.string.errormsg_MD5_not_found);

			return "";
		}

		StringBuilder builder = new StringBuilder();

		for (byte b : result) {
			String mString = Integer.toHexString(0xFF & b);

			while (mString.length() < 2) {
				mString = "0" + mString;
			}

			builder.append(mString);
		}

		return builder.toString();
	}

	// Non-null only on TVs, set in onCreate. Callers on other devices must check it for null
	// first.
	public Handler handler = null;
}
