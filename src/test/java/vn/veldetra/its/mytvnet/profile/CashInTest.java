/*
 * Drives the profile's top-up tab against the stub API server: a scratch card that is credited
 * once, cards the server or the form refuses, and the SMS top-up handing off to an SMS app. Each
 * test binds this device to member 1001 before launching. The card tests open the profile straight
 * on its top-up page through an intent extra. They check the screen text and also the member and
 * card records the server kept, so the screen and the server must agree after each step.
 */
package vn.veldetra.its.mytvnet.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.andreabaccega.widget.FormEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's cash-in tab: scratch cards and the SMS top-up. */
@RunWith(RobolectricTestRunner.class)
public class CashInTest {
	/**
	 * Shared with the tests, which read the member's balance and the card records from it to see
	 * what the app actually sent.
	 */
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
		// Done before any launch, so the app starts as member 1001 rather than without a bound
		// device.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
	}

	/** From the start to the main screen, then the profile as the other screens' cash-in offers open it. */
	private Activity openCashIn() throws Exception {
		Activity main = run.follow(run.launch());
		Intent intent = new Intent(main, MainProfileActivity.class);
		// The extra is put as a byte, and page 2 is the top-up tab; the assertion below fails if
		// the pager opened anywhere else.
		intent.putExtra("MainMovieActivity:initialPageIndex", (byte) 2);
		Activity profile = run.start(MainProfileActivity.class, intent);
		assertEquals(2, ((ViewPager) profile.findViewById(R.id.profile_pager)).getCurrentItem());
		return profile;
	}

	/**
	 * Fills the telco spinner position, the number and the serial without pressing anything, so
	 * each test chooses when to submit.
	 */
	private static void enterCard(Activity profile, int telco, String number, String serial) {
		((Spinner) profile.findViewById(R.id.user_telco_select_spinner)).setSelection(telco);
		ProfileTest.type(profile, R.id.user_telco_card_number_edt, number);
		ProfileTest.type(profile, R.id.user_telco_card_seri_edt, serial);
	}

	@Test
	public void cardIsCreditedOnceAndTheBalanceFollows() throws Exception {
		Activity profile = openCashIn();
		// Spinner position 1 with this number and serial is the pairing the stub credits; position
		// 0 with the same card is refused in the next test.
		enterCard(profile, 1, "812345678902", "MB2000002");
		AppRun.click(profile, "Top up");
		assertTrue(AppRun.waitForText(profile, "Added 100000 VND."));
		// The balance goes from 150000, which the refusal test shows is the starting value, to
		// 250000 after the 100000 card.
		assertEquals(250000, server.member("1001").getLong("account_money"));
		AppRun.click(profile, "OK");
		AppRun.click(profile, "ACCOUNT");
		// The account tab groups thousands with dots, so 250000 reads "250.000 VND".
		assertTrue(AppRun.waitForText(profile, "250.000 VND"));

		// The fields still hold the same card, so a second submit must be refused and leave the
		// balance at 250000.
		AppRun.click(profile, "TOP UP");
		AppRun.click(profile, "Top up");
		assertTrue(AppRun.waitForText(profile, "This card has already been used."));
		assertEquals(250000, server.member("1001").getLong("account_money"));
	}

	@Test
	public void cardOfAnotherTelcoOrWithoutSerialIsRefused() throws Exception {
		Activity profile = openCashIn();
		enterCard(profile, 0, "812345678902", "MB2000002");
		AppRun.click(profile, "Top up");
		assertTrue(AppRun.waitForText(profile, "The card number or serial is wrong."));
		AppRun.click(profile, "OK");

		enterCard(profile, 1, "812345678902", "");
		AppRun.click(profile, "Top up");
		// The empty serial fails the form's own validation: the field shows an error.
		assertNotNull(((FormEditText) profile.findViewById(R.id.user_telco_card_seri_edt)).getError());
		// Settling first lets any request still in flight finish, so the unchanged balance and the
		// empty used_by prove nothing was credited.
		AppRun.settle();
		assertEquals(150000, server.member("1001").getLong("account_money"));
		assertEquals("", server.data.getJSONArray("cards").getJSONObject(1).getString("used_by"));
	}

	@Test
	public void smsTopUpShowsThePricesAndOpensTheSmsAppWithTheCode() throws Exception {
		ProfileTest.installSmsApp("8679");
		Activity profile = ProfileTest.openProfile(run, "Profile");
		AppRun.click(profile, "TOP UP");
		assertTrue(AppRun.waitForText(profile, "SMS 10,000 VND | Adds 10,000 VND to your balance | SMS 15,000 VND | Adds 15,000 VND"));
		AppRun.click(profile, "SMS 15,000 VND");
		assertTrue(AppRun.waitForText(profile, "Send an SMS with the code MYTV NAP15 and your account ID to 8679?"));
		AppRun.click(profile, "OK");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:8679", sms.getDataString());
		assertEquals("MYTV NAP15 1001", sms.getStringExtra("sms_body"));
	}
}
