/*
 * Checks the list of remote controls that the TV remembers, opened from the profile's menu when
 * the app is in TV mode. openProfileOnTv sets the TV preference and saves two remote entries
 * through MainApp, then opens the profile. The tests read and change those saved entries through
 * the list and detail screens. Changes are checked both on screen and by reading the saved list
 * back from MainApp.
 */
package vn.veldetra.its.mytvnet.profile;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RemoterData;
import vn.veldetra.its.mytvnet.model.RemoterList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV's saved remote controls, from the profile's menu in TV mode. */
@RunWith(RobolectricTestRunner.class)
public class RemoterListTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		run = new AppRun();
		// The device only needs to be bound for the app to start as member 1001.
		server.bindDevice(MainApp.getManufacturerId(), "TV box", "1001");
	}

	/** The main screen, TV mode turned on, two remotes the TV remembers, then the profile. */
	private Activity openProfileOnTv() throws Exception {
		Activity main = run.follow(run.launch());
		// The TV flag is written after the main screen is up and before the profile opens, where
		// the remote list menu item is used.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("MyTVNet:isAndroidTV", true).commit();
		RemoterList saved = new RemoterList();
		// Each entry packs member ID, device ID, code, name, email and a mode byte into one
		// string; mode 2 shows as "Always allowed" and mode 1 as "Ask each time" on the detail
		// screens.
		saved.add(RemoterData.convertToString("1003", "D7", "code-7", "Lan's phone", "lan@mail.example", (byte) 2));
		saved.add(RemoterData.convertToString("1004", "D8", "code-8", "Minh's tablet", "minh@mail.example", (byte) 1));
		// Written to storage directly, without any phone connecting; getSavedRemoterList(null)
		// reads the same list back.
		MainApp.saveRemoterList(null, saved);
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), "Profile");
		return run.follow(main);
	}

	private static ViewGroup list(Activity remoters) {
		return (ViewGroup) ((FragmentActivity) remoters).getSupportFragmentManager().findFragmentByTag("listFragment").getView();
	}

	@Test
	public void savedRemotesAreListedBlockedAndDeleted() throws Exception {
		Activity profile = openProfileOnTv();
		shadowOf(profile).clickMenuItem(R.id.action_remoter_list);
		Activity remoters = run.follow(profile);
		assertTrue(AppRun.waitForText(remoters, "Lan's phone | Account ID: 1003 - Device ID: D7 | Minh's tablet"));

		AppRun.clickRow(list(remoters), "Lan's phone");
		assertTrue(AppRun.waitForText(remoters, "Lan's phone | Account ID | 1003 | Device ID | D7 | Email | lan@mail.example | Always allowed"));
		AppRun.click(remoters, "Block");
		assertTrue(AppRun.waitForText(remoters, "Blocked"));
		// Block rewrites the stored entry, and parsing it back gives mode 0.
		assertEquals(0, new RemoterData(MainApp.getSavedRemoterList(null).get(0)).mode);

		AppRun.click(remoters, "Delete");
		assertTrue(AppRun.waitForText(remoters, "Minh's tablet"));
		assertFalse(AppRun.screen(remoters).contains("Lan's phone"));
		// Delete removes the entry from storage as well as from the list, leaving one of the two.
		assertEquals(1, MainApp.getSavedRemoterList(null).size());
	}

	@Test
	public void preselectedRemoteOpensOnItsDetailOnce() throws Exception {
		Activity profile = openProfileOnTv();
		Intent intent = new Intent(profile, RemoterListActivity.class);
		// The preselected device ID makes the screen open on that device's detail instead of the
		// list.
		intent.putExtra("BaseListDetailActivity:mPreSelectedId", "D8");
		Activity remoters = run.start(RemoterListActivity.class, intent);
		assertTrue(AppRun.waitForText(remoters, "Minh's tablet | Account ID | 1004 | Device ID | D8 | Email | minh@mail.example | Ask each time"));
		remoters.onBackPressed();
		assertTrue(AppRun.waitForText(remoters, "Lan's phone | Account ID: 1003 - Device ID: D7 | Minh's tablet"));
		// After going back, a normal row click must open the clicked entry, so the preselection
		// does not reopen its detail.
		AppRun.clickRow(list(remoters), "Lan's phone");
		assertTrue(AppRun.waitForText(remoters, "Lan's phone | Account ID | 1003"));
	}
}
