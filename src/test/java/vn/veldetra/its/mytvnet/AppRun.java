package vn.veldetra.its.mytvnet;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** A fresh stub server for each run, reached through the JVM's proxy setting. */
	public static ApiServer server() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = ApiServer.startWithProxy();
		return server;
	}

	public AppRun() {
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			b.append("[dialog] ");
			collect(dialog.getWindow().getDecorView(), b);
		}
		return b.toString().trim();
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
}
