/*
 * Covers the member's device screens, opened from the device ID on the profile: the list, renaming
 * and removal behind a password. Setup gives member 1001 this phone and a set-top box, and gives
 * member 1002 a tablet that must never appear. The device screen opens on this phone's detail;
 * pick and list move back to the list and click a row in the fragment tagged "listFragment". Each
 * rename and removal is checked both on screen and in the stub server's device records.
 */
package vn.veldetra.its.mytvnet.profile;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

/** The member's devices, from the profile's device id: the list, renaming, removing with the password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// device_type 1 with model "Box X" is what the detail later shows as "Set-top box (Box
		// X)".
		server.bindDevice("tv-box-7", "Living room TV", "1001").put("device_type", 1).put("model", "Box X");
		// Bound to member 1002, so it must stay out of member 1001's list.
		server.bindDevice("tablet-9", "Binh's tablet", "1002");
	}

	/** The profile's device id, which opens the devices on this one. */
	private Activity openDevices(Activity profile) throws Exception {
		// The profile shows this phone's device ID as the text D1; clicking it starts the device
		// screen.
		AppRun.click(profile, "D1");
		Activity devices = run.follow(profile);
		assertTrue(AppRun.waitForText(devices, "This device"));
		return devices;
	}

	/** Back from the detail to the list, then the row of this device. */
	private static void pick(Activity devices, String name) throws Exception {
		// The device screen opens on this phone's detail, so back is needed to reach the list
		// before a row can be clicked.
		devices.onBackPressed();
		assertTrue(AppRun.waitForText(devices, name));
		AppRun.clickRow(list(devices), name);
	}

	/**
	 * clickRow searches the root view of the list fragment, found by its tag.
	 */
	private static ViewGroup list(Activity devices) {
		return (ViewGroup) ((FragmentActivity) devices).getSupportFragmentManager().findFragmentByTag("listFragment").getView();
	}

	@Test
	public void listShowsTheMembersDevicesAndRenames() throws Exception {
		Activity devices = openDevices(ProfileTest.openProfile(run, "Profile"));
		// The detail of this phone is what the screen shows first.
		assertTrue(AppRun.screen(devices).contains("Device ID | D1 | Phone"));
		devices.onBackPressed();
		assertTrue(AppRun.waitForText(devices, "Phone | ID: D1 | Living room TV | ID: D2"));
		assertFalse(AppRun.screen(devices).contains("Binh"));
		AppRun.clickRow(list(devices), "Living room TV");
		assertTrue(AppRun.waitForText(devices, "Set-top box (Box X) | Device ID | D2"));
		ProfileTest.type(devices, R.id.device_name_edt, "Bedroom TV");
		AppRun.click(devices, "Save name");
		// The save is asynchronous, so the test polls the server record until the new name
		// arrives.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				return "Bedroom TV".equals(server.device("tv-box-7").getString("name"));
			}
		}));
		devices.onBackPressed();
		assertTrue(AppRun.waitForText(devices, "Phone | ID: D1 | Bedroom TV | ID: D2"));
	}

	@Test
	public void removingTakesThePasswordAndThisDeviceEndsTheSession() throws Exception {
		Activity profile = ProfileTest.openProfile(run, "Profile");
		Activity devices = openDevices(profile);
		pick(devices, "Living room TV");
		AppRun.click(devices, "Remove device");
		ProfileTest.type(devices, R.id.confirm_password_edt, "wrong");
		AppRun.click(devices, "OK");
		assertTrue(AppRun.waitForText(devices, "The password is wrong."));
		AppRun.click(devices, "OK");
		// Dismissing the wrong-password message closes the whole device screen, and the box is
		// still on the server.
		assertTrue(devices.isFinishing());
		assertNotNull(server.device("tv-box-7"));

		// The previous device screen has finished, so the list is opened again from the same
		// profile.
		devices = openDevices(profile);
		pick(devices, "Living room TV");
		AppRun.click(devices, "Remove device");
		ProfileTest.type(devices, R.id.confirm_password_edt, "demo123");
		AppRun.click(devices, "OK");
		assertTrue(AppRun.waitForText(devices, "Phone | ID: D1"));
		assertNull(server.device("tv-box-7"));
		assertFalse(AppRun.screen(devices).contains("Living room TV"));

		// Removing the device the app runs on ends the session: the next screen is the main
		// activity and the server has dropped this phone.
		AppRun.clickRow(list(devices), "Phone");
		AppRun.click(devices, "Remove device");
		ProfileTest.type(devices, R.id.confirm_password_edt, "demo123");
		AppRun.click(devices, "OK");
		assertTrue(run.follow(devices) instanceof MainActivity);
		assertNull(server.device(MainApp.getManufacturerId()));
	}
}
