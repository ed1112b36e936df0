/*
 * Robolectric tests of the member check the app runs at launch. Each test shapes what the stub
 * server holds for this device's manufacturer id, launches the app and follows the outcome. A
 * bound member reaches the main screen and an unknown device reaches the two-page login screen.
 * Blocked states show a server message, an inactive member is offered an SMS, and a member in debt
 * sees a message before the main screen.
 */
package vn.veldetra.its.mytvnet.startup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member check at the start and where each of its outcomes leads. */
@RunWith(RobolectricTestRunner.class)
public class MemberCheckTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
	}

	@Test
	public void signedInMemberOpensTheMainScreenWithSixTiles() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		Activity main = run.follow(run.launch());
		assertTrue(main instanceof MainActivity);
		// The main screen's grid has six tiles for this member.
		assertEquals(6, ((GridView) main.findViewById(R.id.dashboard_grid)).getAdapter().getCount());
		assertEquals("1001", MainApp.userSession.getId());
	}

	@Test
	public void unknownDeviceOpensLoginAndRegisterPages() throws Exception {
		Activity init = run.launch();
		assertTrue(AppRun.waitForText(init, "This device is not registered yet."));
		AppRun.click(init, "OK");
		Activity login = run.follow(init);
		assertTrue(login instanceof LoginRegisterActivity);
		// Two pages, login and register, where a changed password leaves only one.
		assertEquals(2, ((ViewPager) login.findViewById(R.id.login_register_pager)).getAdapter().getCount());
	}

	@Test
	public void blockingStatusesShowTheServerMessage() throws Exception {
		// Each launch below uses the latest binding, so one test walks through several outcomes.
		// They are a locked member 1003, a device with status 0, a member id with no record, then
		// a minimum app version the build does not reach.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1003");
		assertTrue(AppRun.waitForText(run.launch(), "This account is locked."));

		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001").put("status", "0");
		assertTrue(AppRun.waitForText(run.launch(), "This device has been deactivated."));

		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1999");
		assertTrue(AppRun.waitForText(run.launch(), "This account no longer exists."));

		server.data.put("min_app_v", 1000);
		Activity init = run.launch();
		assertTrue(AppRun.waitForText(init, "This version has expired."));
		AppRun.click(init, "OK");
		// OK on the expired-version message ends the first screen.
		assertTrue(init.isFinishing());
	}

	@Test
	public void inactiveMemberIsOfferedTheActivationSms() throws Exception {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The device reports telephony and an app answers SENDTO for smsto:8079, so an SMS can be
		// sent.
		packages.setSystemFeature("android.hardware.telephony", true);
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = "sms.example";
		smsApp.activityInfo.name = "sms.example.Compose";
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:8079")), smsApp);
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1002");
		Activity init = run.launch();
		assertTrue(AppRun.waitForText(init, "This account is not active yet."));
		AppRun.click(init, "Send SMS");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:8079", sms.getDataString());
		// The body carries the member id after the activation text.
		assertEquals("MYTV ACTIVE 1002", sms.getStringExtra("sms_body"));
	}

	@Test
	public void memberInDebtIsToldAndGoesOn() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1004");
		Activity init = run.launch();
		assertTrue(AppRun.waitForText(init, "This account is in debt."));
		AppRun.click(init, "OK");
		// The debt message only informs: after OK the member goes on to the main screen with the
		// session set.
		assertTrue(run.follow(init) instanceof MainActivity);
		assertEquals("1004", MainApp.userSession.getId());
	}
}
