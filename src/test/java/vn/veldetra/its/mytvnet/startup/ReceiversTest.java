/*
 * Robolectric tests of how the app is started from outside. One test enables DeviceBootUpReceiver,
 * broadcasts BOOT_COMPLETED and checks that the first screen is started. The others first set up a
 * box where another app's user-info service runs, through runUserInfoService, which must come
 * before the launch. That helper marks the app as a box and lists the service as running,
 * resolvable by its action and bound to a UserInfoService binder. With it, a failed start recovers
 * on a connectivity broadcast, and a start carrying a channel link opens the channel player.
 */
package vn.veldetra.its.mytvnet.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

import stubserver.UserInfoService;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot autostart, and the TV box's start with another app's user-info service, which a network change asks again. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	@Test
	public void bootStartsTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is off until the settings' autostart box turns it on.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, DeviceBootUpReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Idling the main looper lets the receiver run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** A box where another app's user-info service runs: the app binds it by its action at the start. */
	private static void runUserInfoService() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the preference at once, before any launch reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("MyTVNet:isAndroidTV", true).commit();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("users.example", UserInfoService.ACTION);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addServiceIfNotPresent(running.service);
		// With this filter, an intent for the action resolves to the service.
		packages.addIntentFilterForService(running.service, new IntentFilter(UserInfoService.ACTION));
		// Binding an intent with that action and package hands back the binder of a
		// UserInfoService made with this app's manufacturer id and version code.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(UserInfoService.ACTION).setPackage("users.example"), running.service,
				new UserInfoService(MainApp.getManufacturerId(), MainApp.getVersionCode()).onBind(null));
	}

	@Test
	public void networkChangeAsksTheUserInfoServiceAgain() throws Exception {
		runUserInfoService();
		// No server answers the service at first.
		AppRun.server().stop();
		Activity init = new AppRun().launch();
		assertTrue(AppRun.waitForText(init, "No network connection."));
		AppRun.server().bindDevice(MainApp.getManufacturerId(), "TV", "1001");
		// The connectivity broadcast makes the app ask the service again, now that the server has
		// a binding for the device.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "1001".equals(MainApp.userSession.getId());
			}
		}));
		assertEquals("D1", MainApp.userSession.getDeviceId());
		// Once the session is in, the first screen finishes.
		assertTrue(init.isFinishing());
	}

	@Test
	public void boxStartWithTheUserInfoServiceOpensItsLink() throws Exception {
		runUserInfoService();
		AppRun.server().bindDevice(MainApp.getManufacturerId(), "Living room TV", "1001");
		String link = UriLinks.buildChannelPlayerUri("1", "VTV1", "vtv1", "http://img.video.example/vtv1.png", "7", "7", "0", "0");
		final Activity init = new AppRun().start(InitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
				// below still returns it.
				return shadowOf(init).peekNextStartedActivity() != null;
			}
		}));
		Intent player = shadowOf(init).getNextStartedActivity();
		assertEquals(ChannelPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("vtv1", player.getStringExtra("ChannelPlayerActivity:mMfCode"));
		// The device name comes from the server's binding.
		assertEquals("Living room TV", MainApp.userSession.getDeviceName());
		assertTrue(init.isFinishing());
	}
}
