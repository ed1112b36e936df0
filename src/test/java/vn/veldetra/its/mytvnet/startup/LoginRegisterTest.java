/*
 * Robolectric tests of the login and register screen. Most tests launch on a device the stub
 * server has no binding for, tap OK on the first screen's message and follow to
 * LoginRegisterActivity. They then fill its fields through type, press a button, and check both
 * the screen they land on and the records the server keeps. setUp clears the static sign-in user
 * of the Facebook Session, so sign-ins fail unless a test hands one over. onPageOf finds a view on
 * a given pager page where an id alone is not enough.
 */
package vn.veldetra.its.mytvnet.startup;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.andreabaccega.widget.FormEditText;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, re-login, register and the Facebook sign-in, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
		// The sign-in user is static and outlives a test, so it is cleared before each one.
		Session.setSignInUser(null, null, null, null);
	}

	/** From the start on a device the server doesn't know, to the login and register screen. */
	private LoginRegisterActivity openLoginScreen() throws Exception {
		Activity init = run.launch();
		AppRun.click(init, "OK");
		return (LoginRegisterActivity) run.follow(init);
	}

	/** The view with this id on the pager's page that holds the anchor view. */
	private static View onPageOf(Activity activity, int anchorId, int id) {
		// getFragments can hold null entries and pages whose views are not made, and both are
		// skipped. With no page holding the anchor, the result is null.
		for (Fragment page : ((LoginRegisterActivity) activity).getSupportFragmentManager().getFragments()) {
			// Looking only on the anchor's page ties the wanted view to that form, where
			// activity.findViewById would return the first match anywhere in the tree.
			if (page != null && page.getView() != null && page.getView().findViewById(anchorId) != null) {
				return page.getView().findViewById(id);
			}
		}
		return null;
	}

	/**
	 * Casts to EditText, so a field of another kind throws ClassCastException.
	 */
	private static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	@Test
	public void loginWithNameAndPasswordOpensTheMainScreen() throws Exception {
		Activity login = openLoginScreen();
		type(login.findViewById(R.id.login_email_edt), "an.nguyen@mail.example");
		type(login.findViewById(R.id.login_password_edt), "demo123");
		login.findViewById(R.id.login_btn).performClick();
		Activity main = run.follow(login);
		assertTrue(main instanceof MainActivity);
		assertTrue(AppRun.waitForText(main, "Channels"));
		assertEquals("1001", MainApp.userSession.getId());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		Activity login = openLoginScreen();
		// The member id 1001 is typed as the login name here, where the first test typed an email.
		type(login.findViewById(R.id.login_email_edt), "1001");
		type(login.findViewById(R.id.login_password_edt), "wrong");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppRun.waitForText(login, "Wrong account or password."));
		// A failed login binds no member: the server still has no record for this device.
		assertNull(server.device(MainApp.getManufacturerId()));
	}

	@Test
	public void changedPasswordAsksForReloginOnTheLoginPageAlone() throws Exception {
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001").put("password_changed", 1);
		Activity init = run.launch();
		AppRun.click(init, "OK");
		Activity login = run.follow(init);
		// A changed password leaves only the login page, with its name field filled with the bound
		// id and locked.
		assertEquals(1, ((ViewPager) login.findViewById(R.id.login_register_pager)).getAdapter().getCount());
		FormEditText id = (FormEditText) login.findViewById(R.id.login_email_edt);
		assertEquals("1001", id.getText().toString());
		assertFalse(id.isEnabled());
		type(login.findViewById(R.id.login_password_edt), "demo123");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(run.follow(login) instanceof MainActivity);
		// The relogin clears the flag on the server's device record.
		assertEquals(0, server.device(MainApp.getManufacturerId()).getInt("password_changed"));
	}

	@Test
	public void registerChecksTheFieldsThenSignsUp() throws Exception {
		Activity login = openLoginScreen();
		FormEditText email = (FormEditText) login.findViewById(R.id.register_email_edt);
		View register = onPageOf(login, R.id.register_email_edt, R.id.register_btn);
		type(email, "not an email");
		type(login.findViewById(R.id.register_password_edt), "secret1");
		type(login.findViewById(R.id.register_repassword_edt), "secret2");
		register.performClick();
		assertNotNull(email.getError());
		assertNotNull(((FormEditText) login.findViewById(R.id.register_repassword_edt)).getError());
		// Neither error reached the server: its member list still holds 4 entries.
		assertEquals(4, server.data.getJSONArray("members").length());

		// A plus sign is kept as it was typed.
		type(email, "new.user+tv@mail.example");
		type(login.findViewById(R.id.register_repassword_edt), "secret1");
		register.performClick();
		// The new member's id, 1005, is shown in a message that is dismissed with OK.
		assertTrue(AppRun.waitForText(login, "1005"));
		AppRun.click(login, "OK");
		assertTrue(run.follow(login) instanceof MainActivity);
		// The server keeps the MD5 of the password, not the typed text.
		assertEquals(MainApp.MD5("secret1"), server.member("1005").getString("password"));
		assertEquals("new.user+tv@mail.example", server.member("1005").getString("email"));
	}

	@Test
	public void facebookSignInLogsInTheMemberWithThatEmail() throws Exception {
		Activity login = openLoginScreen();
		Session.setSignInUser("fb-1", "An", "Nguyen", "an.nguyen@mail.example");
		login.findViewById(R.id.facebook_login_btn).performClick();
		assertTrue(run.follow(login) instanceof MainActivity);
		// The device is bound to the member whose email the signed-in user carries.
		assertEquals("1001", server.device(MainApp.getManufacturerId()).getString("member_id"));
	}

	@Test
	public void facebookSignInOfANewEmailRegistersIt() throws Exception {
		Activity login = openLoginScreen();
		Session.setSignInUser("fb-2", "Hoa", "Vu", "hoa.vu@mail.example");
		login.findViewById(R.id.facebook_login_btn).performClick();
		assertTrue(AppRun.waitForText(login, "hoa.vu@mail.example"));
		// The name is shown as last name, then first name.
		assertTrue(AppRun.screen(login).contains("Vu Hoa"));
		// The register form for the new email opens in a dialog, so its fields are read from
		// there.
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.register_password_edt), "secret1");
		type(dialog.findViewById(R.id.register_repassword_edt), "secret1");
		dialog.findViewById(R.id.register_btn).performClick();
		assertTrue(AppRun.waitForText(login, "1005"));
		assertEquals("hoa.vu@mail.example", server.member("1005").getString("email"));
	}
}
