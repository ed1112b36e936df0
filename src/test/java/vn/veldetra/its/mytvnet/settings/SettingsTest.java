/*
 * Each test binds member 1001, opens the profile's settings tab through the drawer, changes
 * spinners and checkboxes, and reads the results from SharedPreferences and MainApp's getters. A
 * fresh launch and a second visit to the tab then show the stored choice. The member's user_type
 * decides which rows appear: no tester rows by default, the server area for 3, and developer mode
 * and the player dialog's server area for 2. select and menu settle after each step so listeners
 * and saves finish before the next assertion.
 */
package vn.veldetra.its.mytvnet.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings: the profile's settings tab saves each choice at once, the player's dialog on OK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ApiServer server;
	private AppRun run;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void profileSettingsTabKeepsEachChoice() throws Exception {
		Activity profile = openSettingsTab(run.follow(run.launch()));
		String screen = AppRun.screen(profile);
		// Defaults are Medium quality and the hardware engine, with no tester or set-top rows.
		assertTrue(screen, screen.contains("Video quality | Medium | Video engine | Hardware | Full-screen player"));
		assertFalse(screen.contains("Server area"));
		assertFalse(screen.contains("Developer mode"));
		assertFalse(screen.contains("Use this device as a set-top box"));
		assertFalse(screen.contains("Start when the device boots"));

		// Quality position 3 stores profile 2, shown later as High; engine position 1 stores
		// isUsingHW 1, shown later as Software.
		select(profile.getWindow().getDecorView(), R.id.user_quality_select_spinner, 3);
		select(profile.getWindow().getDecorView(), R.id.user_video_engine_select_spinner, 1);
		// The click turns full-screen playback off.
		AppRun.click(profile, "Full-screen player");
		assertEquals(2, MainApp.getAppropriateProfile(null));
		assertEquals(1, prefs.getInt("MyTVNet:isUsingHW", 0));
		assertFalse(MainApp.getApproriateFullscreenPref(null));

		// The new launch reads the saved values back into the tab.
		profile.finish();
		profile = openSettingsTab(run.follow(run.launch()));
		assertTrue(AppRun.screen(profile).contains("Video quality | High | Video engine | Software | Full-screen player"));
	}

	@Test
	public void testerPicksTheServerArea() throws Exception {
		server.member("1001").put("user_type", 3);
		Activity profile = openSettingsTab(run.follow(run.launch()));
		assertTrue(AppRun.screen(profile).contains("Server area | Auto | Video quality"));
		// Position 6 stores "danang", shown later as Da Nang.
		select(profile.getWindow().getDecorView(), R.id.user_area_select_spinner, 6);
		assertEquals("danang", prefs.getString("MyTVNet:serverAreaVer2", ""));

		profile.finish();
		profile = openSettingsTab(run.follow(run.launch()));
		assertTrue(AppRun.screen(profile).contains("Server area | Da Nang | Video quality"));
	}

	@Test
	public void playerSettingsAreKeptOnlyOnOk() throws Exception {
		server.member("1001").put("user_type", 2);
		Activity main = run.follow(run.launch());
		((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("url", "http://media.video.example/clips/c1.mp4"));
		menu(main, R.id.action_play_video);
		AppRun.click(main, "OK");
		Activity player = run.follow(main);

		menu(player, R.id.action_show_setting);
		String dialog = AppRun.screen(player);
		// The player's dialog shows server area and quality but no video engine.
		assertTrue(dialog, dialog.contains("[dialog] Settings | Server area | Auto | Video quality | Medium | Cancel | OK"));
		assertFalse(dialog.contains("Video engine"));
		select(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_area_select_spinner, 1);
		select(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_quality_select_spinner, 1);
		// Cancel drops both changes, so neither key is written.
		AppRun.click(player, "Cancel");
		assertFalse(prefs.contains("MyTVNet:serverAreaVer2"));
		assertFalse(prefs.contains("MyTVNet:videoQualityVer2"));

		menu(player, R.id.action_show_setting);
		select(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_area_select_spinner, 1);
		select(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_quality_select_spinner, 1);
		AppRun.click(player, "OK");
		// OK saves both: area position 1 is "hanoi", quality position 1 gives profile 0, and the
		// dialog closes.
		assertEquals("hanoi", prefs.getString("MyTVNet:serverAreaVer2", ""));
		assertEquals(0, MainApp.getAppropriateProfile(null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void developerModeStartsAnEmptyRequestLog() throws Exception {
		server.member("1001").put("user_type", 2);
		Activity profile = openSettingsTab(run.follow(run.launch()));
		// The request log already holds entries after launch; turning developer mode on empties
		// it.
		assertFalse(MainApp.developerList.isEmpty());
		AppRun.click(profile, "Developer mode");
		assertTrue(prefs.getBoolean("MyTVNet:isDeveloper", false));
		assertTrue(MainApp.developerList.isEmpty());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void setTopBoxModeRestartsTheAppWithItsSettings() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Tablet");
		AppRun.click(main, "Tablet");
		Activity profile = openSettingsTab(main);
		// The boot row stays hidden until set-top mode is on.
		assertFalse(AppRun.screen(profile).contains("Start when the device boots"));
		AppRun.click(profile, "Use this device as a set-top box");
		assertTrue(AppRun.screen(profile).contains("Set-top box mode is on. The app will restart."));
		// OK restarts the app, which then runs as an Android TV device.
		Activity init = AppRun.clickAndRestart(profile, "OK");
		assertTrue(MainApp.isAndroidTV(null));

		profile = openSettingsTab(run.follow(init));
		String screen = AppRun.screen(profile);
		// In set-top mode the tab adds the boot row and the background row.
		assertTrue(screen, screen.contains("Start when the device boots | Keep remote control running in the background"));
		ComponentName boot = new ComponentName(profile, DeviceBootUpReceiver.class);
		PackageManager packages = profile.getPackageManager();
		AppRun.click(profile, "Start when the device boots");
		// The boot row enables the boot receiver component, and the background row stores false.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(boot));
		AppRun.click(profile, "Keep remote control running in the background");
		assertFalse(prefs.getBoolean("MyTVNet:isRemoteConnectionInBackground", true));

		AppRun.click(profile, "Use this device as a set-top box");
		// Turning the mode off announces a restart, leaves TV mode and disables the boot receiver.
		assertTrue(AppRun.screen(profile).contains("Set-top box mode is off. The app will restart."));
		assertFalse(MainApp.isAndroidTV(null));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(boot));
		AppRun.endBox();
	}

	/** From the main screen: the drawer's Profile row, then the settings tab. */
	private Activity openSettingsTab(Activity main) throws Exception {
		Drawer.pick(main, "Profile");
		Activity profile = run.follow(main);
		AppRun.click(profile, "SETTINGS");
		// Lets the tab switch finish before the caller reads the screen.
		AppRun.settle();
		return profile;
	}

	/**
	 * Clicks a menu item through the activity's shadow, then settles.
	 */
	private static void menu(Activity activity, int itemId) throws Exception {
		shadowOf(activity).clickMenuItem(itemId);
		AppRun.settle();
	}

	/**
	 * Sets the position of the spinner with this id under root, then settles so its selection
	 * listener runs.
	 */
	private static void select(View root, int spinnerId, int position) throws Exception {
		((Spinner) root.findViewById(spinnerId)).setSelection(position);
		AppRun.settle();
	}
}
