/*
 * Exercises the main screen's navigation drawer against member 1001 on the stub server, with every
 * helper reading the main field set in setUp. pick closes any dialog still showing, opens the
 * drawer through the home menu item and taps a row, drawing frames before and after so the slide
 * finishes. opened checks whether the row started an activity, and shows checks whether it added a
 * fragment with a given tag. topUp drives the charge page by handing a console message straight to
 * its WebChromeClient, and then follows to wherever the app goes next.
 */
package vn.veldetra.its.mytvnet.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.help.AboutActivity;
import vn.veldetra.its.mytvnet.help.MainHelpActivity;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;
import vn.veldetra.its.mytvnet.startup.InitActivity;
import vn.veldetra.its.mytvnet.startup.LoginRegisterActivity;
import vn.veldetra.its.mytvnet.yoho.YohoPaymentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of the main screen and what its rows do: screens, dialogs, logout, the charge page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DrawerTest {
	private ApiServer server;
	private AppRun run;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
		main = (MainActivity) run.follow(run.launch());
		AppRun.settle();
	}

	/** Draws frames for a second, so that the drawer's slide runs to its end. */
	private void frames() {
		// A 10x10 bitmap is enough, because the draws only have to run so that animations advance;
		// no pixels are checked. Sixty steps of 16 ms make 960 ms of looper time, with one draw
		// per step.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Backs out of a dialog left open, taps the drawer icon, then the row. */
	private void pick(String row) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog left open by the previous row is cancelled, so each pick starts from the bare
		// main screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		frames();
		shadowOf(main).clickMenuItem(android.R.id.home);
		frames();
		AppRun.click(main, row);
	}

	private String opened() {
		// getNextStartedActivity removes the intent it returns, so each row is checked only
		// against what it started itself. Null means that nothing was started.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private boolean shows(String tag) {
		FragmentManager fm = main.getSupportFragmentManager();
		// executePendingTransactions runs any fragment commit that is still queued, so
		// findFragmentByTag already sees a dialog fragment that was shown a moment ago.
		fm.executePendingTransactions();
		return fm.findFragmentByTag(tag) != null;
	}

	@Test
	public void eachRowOpensItsScreenOrDialog() throws Exception {
		pick("Profile");
		assertEquals(MainProfileActivity.class.getName(), opened());
		assertTrue(AppRun.waitForText(main, "Profile | 150.000 VND"));
		pick("Help");
		assertEquals(MainHelpActivity.class.getName(), opened());
		pick("About");
		assertEquals(AboutActivity.class.getName(), opened());
		pick("Language");
		assertTrue(shows("MainActivity:languageDialog"));
		pick("Remote control");
		assertTrue(shows("ConnectStbSelectionFragment:showDialog"));
		// A TV box shows its own connection status instead of looking for boxes.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("MyTVNet:isAndroidTV", true).commit();
		// A new AppRun and a fresh launch give a main screen that is created after the preference
		// has been written.
		run = new AppRun();
		main = (MainActivity) run.follow(run.launch());
		AppRun.settle();
		pick("Remote control");
		assertTrue(shows("RemoteConnectionStatusDialog"));
		AppRun.endBox();
	}

	@Test
	public void logoutSignsTheDeviceOutAndOpensLogin() throws Exception {
		pick("Log out");
		assertTrue(AppRun.waitForText(main, "Do you want to log out of this account?"));
		// The dialog's title reads the same as its button.
		AppRun.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Log out").performClick();
		assertTrue(run.follow(main) instanceof LoginRegisterActivity);
		// The server's device record shows status_login 0, which proves the logout reached the API
		// and did not only change the screen.
		assertEquals(0, server.device(MainApp.getManufacturerId()).getInt("status_login"));
	}

	/** Opens the charge page from the drawer; the billing page then reports its outcome on the console, as it does in a browser. */
	private Activity topUp(String outcome) throws Exception {
		pick("Top up account");
		YohoPaymentActivity page = (YohoPaymentActivity) run.follow(main);
		WebView web = (WebView) page.findViewById(R.id.about_webview);
		// The billing page address carries the member id 1001 that setUp bound.
		assertEquals("http://billing.video.example/planSelect.jsp?MemberID=1001", shadowOf(web).getLastLoadedUrl());
		// Each caller passes the billing page name and its @-separated fields, and topUp puts the
		// fixed prefix and the billing host in front of them.
		shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("MAGIChttp://billing.video.example/" + outcome, "", 1,
				ConsoleMessage.MessageLevel.LOG));
		return run.follow(page);
	}

	@Test
	public void chargePageLoadsTheServersAddressAndItsResultLogsInAgainOrOut() throws Exception {
		// The success payload is JSON encoded with Base64 without line breaks, so it fits on one
		// console line after the page name and its separators.
		String paid = Base64.encodeToString("{\"bSucess\":true}".getBytes("UTF-8"), Base64.NO_WRAP);
		Activity init = topUp("billingExcute.jsp@@@@@@1@" + paid);
		// A paid outcome leads to InitActivity. Following that activity returns to a main screen,
		// which the failed case then uses.
		assertTrue(init instanceof InitActivity);

		main = (MainActivity) run.follow(init);
		AppRun.settle();
		// A failed outcome ends at the login screen, and the device is signed out on the server in
		// the same way as with the logout row.
		assertTrue(topUp("billingFail.jsp@@@@@@0@Failed") instanceof LoginRegisterActivity);
		assertEquals(0, server.device(MainApp.getManufacturerId()).getInt("status_login"));
	}
}
