/*
 * Exercises the profile screen reached from the main screen's sliding menu. The tests cover its
 * tabs and account figures, the package and plugin info pages, buying a prepaid package, saving
 * details, changing the password and activating an inactive member. Each test binds this device to
 * a member on the stub server and then walks the screens through AppRun. The results are checked
 * on screen and in the server's member records. openProfile, type and installSmsApp are
 * package-visible helpers, also used by the other profile and device tests.
 */
package vn.veldetra.its.mytvnet.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.andreabaccega.widget.FormEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.UserSettingDialog;
import vn.veldetra.its.mytvnet.dialog.WebContentDialog;
import vn.veldetra.its.mytvnet.main.MainActivity;
import vn.veldetra.its.mytvnet.startup.LoginRegisterActivity;
import vn.veldetra.its.utils.UrlParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen from the drawer: its tabs, the account info, details, password and activation. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		// No device is bound here; each test binds its own member, 1001 or the inactive 1002.
		server = AppRun.server();
		run = new AppRun();
	}

	/** From the start to the main screen, then the drawer's row that opens the profile. */
	static Activity openProfile(AppRun run, String row) throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), row);
		return run.follow(main);
	}

	/**
	 * Sets the text directly, with no key events; any field validation runs only when the app
	 * checks it on a button press.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the app's SMS intents find an SMS app. */
	static void installSmsApp(String number) {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.setSystemFeature("android.hardware.telephony", true);
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = "sms.example";
		smsApp.activityInfo.name = "sms.example.Compose";
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)), smsApp);
	}

	@Test
	public void profileShowsItsTabsAndTheAccountInfo() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// 175000 is shown with dot grouping as "175.000 VND".
		server.member("1001").put("account_money", 175000);
		Activity profile = openProfile(run, "Profile");
		assertTrue(AppRun.waitForText(profile, "175.000 VND"));
		String screen = AppRun.screen(profile);
		assertTrue(screen, screen.contains("ACCOUNT | SETTINGS | TOP UP"));
		assertTrue(screen, screen.contains("20.000 VND | Account ID | 1001 | Device ID | D1"));
		assertEquals("Nguyen Van An", ((EditText) profile.findViewById(R.id.user_fullname_edt)).getText().toString());

		AppRun.click(profile, "SETTINGS");
		ViewPager pager = (ViewPager) profile.findViewById(R.id.profile_pager);
		assertEquals(1, pager.getCurrentItem());
		// The pages are scanned because the pager keeps several fragments; the OR means one
		// visible settings page is enough.
		boolean shown = false;
		for (Fragment page : ((MainProfileActivity) profile).getSupportFragmentManager().getFragments()) {
			shown |= page instanceof UserSettingDialog && page.getView().isShown();
		}
		assertTrue(shown);
	}

	/** Posts what the package info dialog's web view posts (Robolectric's loads nothing) and returns the page. */
	private static String infoPage(Activity profile) throws Exception {
		Fragment dialog = ((MainProfileActivity) profile).getSupportFragmentManager().findFragmentByTag("PACKAGE_INFO");
		// The argument holds a URL with its parameters; UrlParser splits it into the base URL and
		// the parameter string.
		UrlParser url = new UrlParser(dialog.getArguments().getString(WebContentDialog.ARG_POST_URL));
		HttpURLConnection c = (HttpURLConnection) new URL(url.baseUrl).openConnection();
		c.setDoOutput(true);
		// The parameters go in the body as UTF-8, which makes the request a POST to the base URL.
		c.getOutputStream().write(url.getParamString().getBytes("UTF-8"));
		// The \A delimiter makes the scanner return the whole response in one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void packageTabShowsThePackageAndPluginsWithTheirInfoPages() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// Gives the member one plugin, so the plugin container should end up with exactly one row.
		server.member("1001").put("plugins", new JSONArray().put("101"));
		final Activity profile = openProfile(run, "Profile");
		final ViewGroup plugins = (ViewGroup) profile.findViewById(R.id.plugin_list_container);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return plugins.getChildCount() == 1 && plugins.isShown();
			}
		}));

		AppRun.click(profile, "Basic");
		assertTrue(AppRun.screen(profile).contains("[dialog] Basic"));
		String page = infoPage(profile);
		assertTrue(page, page.contains("<h3>Basic</h3><p>50000 VND a month for 1 device(s).</p><p>Channels: VTV1, VTV3, Today News."));
		assertTrue(page, page.contains("It is one of your services."));
		// Cancelling and idling the main looper removes the first info dialog before the plugin
		// row is clicked, so the info page read next comes from the plugin.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();

		plugins.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		page = infoPage(profile);
		assertTrue(page, page.contains("<h3>K+ Sport</h3><p>60000 VND a month for 1 device(s).</p><p>Channels: Sport HD. Catch-up: 3 days."));
		assertTrue(page, page.contains("It is one of your services."));
	}

	@Test
	public void prepaidPackageBoughtFromTheProfileShowsItsEndDateAfterTheReload() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		server.member("1001").put("account_money", 300000);
		Activity profile = openProfile(run, "Profile");
		AppRun.click(profile, "Change package");
		AppRun.click(profile, "90 days: 250.000 VND");
		// The purchase dialog advances through two steps; idling after each click lets the next
		// step's views exist before they are looked up.
		for (int id : new int[] {R.id.next_layout_1st_btn, R.id.next_layout_2nd_btn}) {
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
		}
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_password_edt)).setText("demo123");
		AppRun.click(profile, "Confirm");
		assertTrue(AppRun.waitForText(profile, "Your package is now Premium."));
		// 300000 minus the 250000 price leaves 50000.
		assertEquals(50000, server.member("1001").getLong("account_money"));

		// OK reloads the main screen, which reads the member again, and closes the profile above it with its package dialog.
		AppRun.click(profile, "OK");
		Activity main = run.follow(profile);
		// The profile is ended by hand after following to the main screen.
		run.end(profile);
		// The profile's button is named after the plan it opens with: the main screen has read the new, prepaid one.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return MainApp.userSession.getPlanPackageType() == 2;
			}
		}));
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), "Profile");
		profile = run.follow(main);
		// The expected end date is the current date plus the plan's 90 days, in the dd-MM-yyyy
		// form the profile shows, so the test does not depend on the day it runs.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, 90);
		assertTrue(AppRun.screen(profile), AppRun.waitForText(profile, new SimpleDateFormat("dd-MM-yyyy").format(end.getTime())));
		assertTrue(AppRun.screen(profile), AppRun.waitForText(profile, "Package | Premium"));
		// The button reads "Renew package" once the member has the prepaid plan.
		assertEquals("Renew package", ((Button) profile.findViewById(R.id.change_package_btn)).getText().toString());
	}

	@Test
	public void editedDetailsAreKeptAndShownAfterARestart() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		Activity profile = openProfile(run, "Profile");
		type(profile, R.id.user_fullname_edt, "Nguyen Van Anh");
		type(profile, R.id.user_email_edt, "anh.nguyen@mail.example");
		type(profile, R.id.user_mobile_edt, "0987 654 321");
		AppRun.click(profile, "Save details");
		assertTrue(AppRun.waitForText(profile, "Your details were saved."));
		JSONObject member = server.member("1001");
		assertEquals("Nguyen Van Anh", member.getString("fullname"));
		assertEquals("0987 654 321", member.getString("mobile"));

		// A fresh AppRun starts again from the launch, so the fields are filled from what the
		// server stored, not from the old screen; the identity number was never edited and must
		// still be there.
		profile = openProfile(new AppRun(), "Profile");
		assertEquals("Nguyen Van Anh", ((EditText) profile.findViewById(R.id.user_fullname_edt)).getText().toString());
		assertEquals("anh.nguyen@mail.example", ((EditText) profile.findViewById(R.id.user_email_edt)).getText().toString());
		assertEquals("012345678", ((EditText) profile.findViewById(R.id.user_identify_edt)).getText().toString());
	}

	@Test
	public void detailsWithABadOrTakenEmailAreRefused() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		Activity profile = openProfile(run, "Profile");
		type(profile, R.id.user_email_edt, "not an email");
		AppRun.click(profile, "Save details");
		// A malformed email is caught by the field's own validation before any save.
		assertNotNull(((FormEditText) profile.findViewById(R.id.user_email_edt)).getError());

		// This email belongs to member 1002; the unchanged full name on the server shows that the
		// whole save was refused, not just the email.
		type(profile, R.id.user_email_edt, "binh.tran@mail.example");
		type(profile, R.id.user_fullname_edt, "Someone Else");
		AppRun.click(profile, "Save details");
		assertTrue(AppRun.waitForText(profile, "This email is already used by another account."));
		assertEquals("Nguyen Van An", server.member("1001").getString("fullname"));
	}

	@Test
	public void changedPasswordChecksTheOldOneAndTheNextLoginNeedsTheNewOne() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		Activity profile = openProfile(run, "Profile");
		type(profile, R.id.user_old_password_edt, "wrong");
		type(profile, R.id.user_new_password_edt, "fresh42");
		type(profile, R.id.user_new_repassword_edt, "fresh42");
		// The change button is clicked by id.
		profile.findViewById(R.id.password_change_btn).performClick();
		assertTrue(AppRun.waitForText(profile, "The old password is wrong."));
		AppRun.click(profile, "OK");

		type(profile, R.id.user_old_password_edt, "demo123");
		profile.findViewById(R.id.password_change_btn).performClick();
		assertTrue(AppRun.waitForText(profile, "Your password was changed."));
		// After a successful change the old-password field is emptied.
		assertEquals("", ((EditText) profile.findViewById(R.id.user_old_password_edt)).getText().toString());

		// Signed out elsewhere: the next start asks for a login.
		server.device(MainApp.getManufacturerId()).put("status_login", 0);
		AppRun next = new AppRun();
		// A new launch with the device marked as logged out must land on the login screen, where
		// the old password now fails.
		Activity login = next.follow(next.launch());
		assertTrue(login instanceof LoginRegisterActivity);
		type(login, R.id.login_email_edt, "1001");
		type(login, R.id.login_password_edt, "demo123");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppRun.waitForText(login, "Wrong account or password."));
		AppRun.click(login, "OK");
		type(login, R.id.login_password_edt, "fresh42");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(next.follow(login) instanceof MainActivity);
	}

	@Test
	public void inactiveMemberActivatesByEmailOrSms() throws Exception {
		installSmsApp("8079");
		// Member 1002 is the inactive one.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1002");
		Activity init = run.launch();
		// For this member the start screen waits on Skip before going to the main screen.
		AppRun.click(init, "Skip");
		Activity main = run.follow(init);
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), "Activate account");
		Activity profile = run.follow(main);
		assertTrue(AppRun.screen(profile), AppRun.waitForText(profile, "This account is not active yet."));

		AppRun.click(profile, "Send activation email");
		assertTrue(AppRun.screen(profile), AppRun.waitForText(profile, "The activation link was sent to binh.tran@mail.example."));
		// The server keeps the activation mail it was asked to send; the first entry must be for
		// member 1002.
		assertEquals("1002", server.data.getJSONArray("activation_mails").getJSONObject(0).getString("member_id"));

		AppRun.click(profile, "OK");
		AppRun.click(profile, "Activate by SMS");
		// Pressing the SMS option starts the SMS app installed above, addressed to 8079, with the
		// code and the account ID in the body.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:8079", sms.getDataString());
		assertEquals("MYTV ACTIVE 1002", sms.getStringExtra("sms_body"));
	}
}
