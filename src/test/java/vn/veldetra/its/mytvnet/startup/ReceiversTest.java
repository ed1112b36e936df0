package vn.veldetra.its.mytvnet.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;
import vn.veldetra.its.mytvnet.MainApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot autostart, and the TV's user-info check that a network change runs again. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	@Test
	public void bootStartsTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is off until the settings' autostart box turns it on.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, DeviceBootUpReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void networkChangeAsksTheUserInfoServiceAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("MyTVNet:isAndroidTV", true).commit();
		String serviceName = "com.vasc.its.mytvnet.users.UserInfoService";
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("users.example", serviceName);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// The TV's user-info service: offline on the first request, then the member's info.
		final List<String> replies = new ArrayList<String>();
		replies.add(null);
		replies.add("{\"ads\":0,\"member_info\":{\"account_money\":5,\"sub_account_money\":0,\"id\":\"1001\",\"email\":\"a@mail.example\","
				+ "\"fullname\":\"An\",\"identify\":\"1\",\"mobile\":\"0912\",\"product_id\":20},\"device_info\":{\"id\":\"D7\",\"name\":\"TV\"}}");
		Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 3) {
					return;
				}
				String info = replies.remove(0);
				Message reply = Message.obtain(null, 4);
				Bundle data = new Bundle();
				data.putString("user_info_raw", info);
				data.putString("network_status", info == null ? "0" : "1");
				reply.setData(data);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		});
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addServiceIfNotPresent(running.service);
		packages.addIntentFilterForService(running.service, new IntentFilter(serviceName));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(serviceName).setPackage("users.example"), running.service, service.getBinder());

		Activity init = new AppRun().launch();
		assertTrue(AppRun.waitForText(init, "No network connection."));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "1001".equals(MainApp.userSession.getId());
			}
		}));
		assertEquals("D7", MainApp.userSession.getDeviceId());
		assertTrue(init.isFinishing());
		assertTrue(replies.isEmpty());
	}
}
