package vn.veldetra.its.mytvnet;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.audio.AudioService;
import vn.veldetra.its.mytvnet.tcpconnection.TCPConnectionService;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric against the stub server: starts, waits, follows and reads screens. */
public class AppRun {
	private static ApiServer server;
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** A fresh stub server for each run, reached through the JVM's proxy setting. */
	public static ApiServer server() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = ApiServer.startWithProxy();
		return server;
	}

	public AppRun() {
		// Ends the screens an earlier run left open, as leaving the app would.
		for (ActivityController<? extends Activity> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended
			}
		}
		started.clear();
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
		// A text in a list's or grid's row taps that row.
		View row = found[0];
		while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (!row.isClickable() && row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			found[0].performClick();
		}
		ShadowLooper.idleMainLooper();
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
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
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

	/** The latest dialog, if it is showing over this activity. */
	private static Dialog dialogOf(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity ? dialog : null;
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

	/** Leaves a started screen for another and comes back to it (onPause to onResume). */
	public void returnTo(Activity activity) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == activity) {
				c.pause().stop().restart().start().resume();
			}
		}
		ShadowLooper.idleMainLooper();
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
}
