package vn.veldetra.its.mytvnet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.audio.AudioService;
import vn.veldetra.its.mytvnet.tcpconnection.TCPConnectionService;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric against the stub server: starts, waits, follows and reads screens. */
public class AppRun {
	private static ApiServer server;
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
	/** The application of the test that the server runs for. */
	private static MainApp running;

	/** A fresh stub server for each run, reached through the JVM's proxy setting. */
	public static ApiServer server() throws Exception {
		if (running != RuntimeEnvironment.getApplication()) {
			// Each test is a new process: the last one's replies still on the way reach none of its
			// screens, the screens end while its server still answers what they send on leaving, and
			// its services, box and link end.
			if (running != null) {
				endQueue(running.getRequestQueue());
				endQueue(running.getBitmapRequestQueue());
			}
			endScreens();
			MainApp.clearAudioService();
			MainApp.clearTCPService();
			running = (MainApp) RuntimeEnvironment.getApplication();
		}
		if (server != null) {
			server.stop();
		}
		endBox();
		server = ApiServer.startWithProxy();
		return server;
	}

	public AppRun() throws Exception {
		// Ends the screens an earlier run left open, as leaving the app would.
		endScreens();
		// A device signs every installed package; Robolectric's package has no signature.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
		// Robolectric creates no service on bindService: hand it the app's own services' binders.
		for (Class<? extends Service> cls : Arrays.asList(TCPConnectionService.class, AudioService.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			Service service = Robolectric.buildService(cls, intent).create().get();
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					intent, intent.getComponent(), service.onBind(intent));
		}
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Starts the launcher activity that the manifest names. */
	public Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Waits for a view showing this text, on the screen or in its latest dialog, and clicks it. */
	public static void click(final Activity activity, final String text) throws Exception {
		View view = shown(activity, text);
		// A tap on a text that takes no clicks goes to the view around it that does, or to its list's row.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (!view.isClickable() && view.getParent() instanceof AdapterView) {
			pick(view);
		} else {
			view.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for a view showing this text, on the screen or in its latest dialog. */
	private static View shown(final Activity activity, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Condition() {
			public boolean holds() {
				Dialog dialog = dialogOf(activity);
				found[0] = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
				if (found[0] == null) {
					found[0] = find(activity.getWindow().getDecorView(), text);
				}
				return found[0] != null;
			}
		});
		if (found[0] == null) {
			throw new AssertionError("No \"" + text + "\" on " + screen(activity));
		}
		return found[0];
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static boolean waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Waits until the screen or its latest dialog shows this text. */
	public static boolean waitForText(final Activity activity, final String text) throws Exception {
		return waitFor(new Condition() {
			public boolean holds() {
				return screen(activity).contains(text);
			}
		});
	}

	/** Runs the main looper for two seconds, so that pending replies arrive. */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one, then starts that one and returns it. */
	public Activity follow(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		if (next[0] == null) {
			throw new AssertionError("Nothing was started from " + from.getClass().getSimpleName() + ": " + screen(from));
		}
		// A link names no screen: the one whose filter takes it opens.
		ComponentName target = next[0].getComponent() != null ? next[0].getComponent()
				: next[0].resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.getClassName());
			return start(cls, next[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(next[0].toString());
		}
	}

	/** The texts the screen shows: the activity's views, then the latest dialog's. */
	public static String screen(Activity activity) {
		StringBuilder b = new StringBuilder();
		collect(activity.getWindow().getDecorView(), b);
		Dialog dialog = dialogOf(activity);
		if (dialog != null) {
			b.append("[dialog] ");
			collect(dialog.getWindow().getDecorView(), b);
		}
		return b.toString().trim();
	}

	/** The latest dialog still showing over this activity. */
	private static Dialog dialogOf(Activity activity) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).getOwnerActivity() == activity) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Robolectric's media player plays only the streams it is told of: this one lasts durationMs and opens in half a second. */
	public static ShadowMediaPlayer.MediaInfo stream(String url, int durationMs) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 500);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		return info;
	}

	/**
	 * Taps the row that shows this text in the list, as a finger on the row does. The list itself
	 * may be hidden (a closed drawer: Robolectric draws no slide).
	 */
	public static void clickRow(final ViewGroup list, final String text) throws Exception {
		final View[] row = new View[1];
		waitFor(new Condition() {
			public boolean holds() {
				for (int i = 0; row[0] == null && i < list.getChildCount(); i++) {
					row[0] = find(list.getChildAt(i), text);
				}
				return row[0] != null;
			}
		});
		if (row[0] == null) {
			StringBuilder b = new StringBuilder();
			collect(list, b);
			throw new AssertionError("No row \"" + text + "\" in " + b);
		}
		pick(row[0]);
	}

	/**
	 * Clicks what restarts the app. MainApp.restartApp schedules the launcher and ends the process;
	 * here the exit is stopped, the screens end, the application starts again in the system's
	 * language, and the scheduled screen starts.
	 */
	public static Activity clickAndRestart(Activity activity, String text) throws Exception {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(activity, text);
			throw new AssertionError("The app did not restart");
		} catch (SecurityException e) {
			// the process ends here
		} finally {
			System.setSecurityManager(before);
		}
		AppRun run = new AppRun();
		// A new process has not looked for the box's user-info service yet.
		Field userService = MainApp.class.getDeclaredField("userServiceState");
		userService.setAccessible(true);
		userService.setByte(null, (byte) -1);
		Application app = RuntimeEnvironment.getApplication();
		Configuration config = app.getResources().getConfiguration();
		config.setLocale(Resources.getSystem().getConfiguration().locale);
		Locale.setDefault(config.locale);
		app.getResources().updateConfiguration(config, null);
		app.onCreate();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		return run.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Waits for a list row showing this text, on the screen or in its latest dialog, and picks the row. */
	public static void clickRow(Activity activity, String text) throws Exception {
		pick(shown(activity, text));
	}

	/** Picks the list row that holds this view, as a finger on the row does. */
	private static void pick(View row) {
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Leaves a started screen for another and comes back to it (onPause to onResume). */
	public void returnTo(Activity activity) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == activity) {
				c.pause().stop().restart().start().resume();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Ends a started screen, as the system does when a start with FLAG_ACTIVITY_CLEAR_TOP closes the screens above its target. */
	public void end(Activity activity) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == activity) {
				c.pause().stop().destroy();
			}
		}
	}

	/** Recreates a started screen, as the system does on rotation or to free memory, and returns the new one. */
	public Activity recreate(Activity activity) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == activity) {
				return c.recreate().get();
			}
		}
		return null;
	}

	/** The first view of this type under root, with this text when text isn't null. */
	public static <T extends View> T findView(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T f = findView(((ViewGroup) root).getChildAt(i), type, text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Ends a TV box's threads and link, as the end of the app's process does. Discovery and the
	 * link thread each see their end once they wake: a packet or a link that comes and goes wakes
	 * them, and a phone's ask that nobody answers is denied. The remote-control state ends with them.
	 */
	public static void endBox() throws Exception {
		int link = MainApp.getResource().getInteger(R.integer.port_to_connect);
		int discovery = MainApp.getResource().getInteger(R.integer.port_to_discovery);
		for (Thread box : new Thread[] {MainApp.udpDiscoverer, MainApp.stbInfo}) {
			long end = System.currentTimeMillis() + 60000;
			while (box != null && box.isAlive()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError(box.getName() + " of the box did not end");
				}
				box.interrupt();
				if (MainApp.connectionState == 1) {
					MainApp.connectionState = 4;
				}
				MainApp.disconnectTCPConnection();
				try (DatagramSocket wake = new DatagramSocket()) {
					wake.send(new DatagramPacket(new byte[1], 1, InetAddress.getLoopbackAddress(), discovery));
					new Socket(InetAddress.getLoopbackAddress(), link).close();
				} catch (IOException e) {
					// nothing listens there
				}
				box.join(100);
			}
		}
		// A thread that ended between its accept and its link's streams left the socket set.
		MainApp.disconnectTCPConnection();
		MainApp.tcpSocket = null;
		MainApp.connectionState = 0;
		MainApp.remoteUserInfo = null;
		MainApp.keys = null;
		MainApp.udpDiscoverer = null;
		MainApp.stbInfo = null;
	}

	/** Drops what the queue holds, so that no reply reaches its listener, and ends its threads. */
	private static void endQueue(RequestQueue queue) {
		queue.cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}

	/** Ends the started screens, as leaving the app does, and waits until the requests they send on leaving are answered. */
	private static void endScreens() throws Exception {
		final Set<Request<?>> sending = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());
		RequestQueue.RequestEventListener watch = new RequestQueue.RequestEventListener() {
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
					sending.add(request);
				} else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
						|| event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
					sending.remove(request);
				}
			}
		};
		RequestQueue queue = ((MainApp) RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.addRequestEventListener(watch);
		for (ActivityController<? extends Activity> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended
			}
		}
		started.clear();
		if (!sending.isEmpty()) {
			waitFor(new Condition() {
				public boolean holds() {
					return sending.isEmpty();
				}
			});
		}
		queue.removeRequestEventListener(watch);
	}
}
