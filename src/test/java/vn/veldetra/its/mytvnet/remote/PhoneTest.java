/*
 * Runs the app as a phone under Robolectric against a stub API server and a RemotePeer that acts
 * as a TV box on the app's connect and discovery ports, both reached over a loopback Wi-Fi. setUp
 * binds the phone and the box to member 1001, starts the box peer, then launches and settles the
 * main screen. ask and connect take the drawer route to the box and check the first line it
 * receives. Each test then trades protocol lines with the box through box.send and box.next and
 * reads the outcome from the session's device id, notification 2 and the screens. tearDown closes
 * the box and waits until the app's socket and its discovery task have both ended, so no link
 * carries into the next test.
 */
package vn.veldetra.its.mytvnet.remote;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;
import stubserver.RemotePeer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelRemoterActivity;
import vn.veldetra.its.mytvnet.channel.ChannelTest;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentRemoterActivity;
import vn.veldetra.its.mytvnet.main.DeviceDiscoveryTask;
import vn.veldetra.its.mytvnet.main.MainActivity;
import vn.veldetra.its.mytvnet.movie.MovieRemoterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a phone that finds a TV box (the stand-in peer on loopback), connects to it and controls it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PhoneTest {
	/**
	 * Stub server from AppRun; tests edit its data, such as min_app_v, while the app runs.
	 */
	private ApiServer server;
	private AppRun run;
	private MainActivity main;
	/**
	 * The box peer: tests set allow before ask to make it refuse, send it lines for the phone, and
	 * read the phone's lines in order with next.
	 */
	private RemotePeer box;
	/**
	 * Set in ask once the drawer row starts discovery; tearDown accepts null so a test that fails
	 * earlier still tears down.
	 */
	private DeviceDiscoveryTask finder;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		// Both bindings share member 1001: the phone under its manufacturer id as "Phone", and the
		// box's hardware id under the name the box peer announces, so the member check after
		// connecting can answer with the box's device.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		server.bindDevice("BOX-HW-1", "TV@Living room", "1001");
		// The phone's Wi-Fi is the loopback network, so its broadcast address is 127.255.255.255.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		// The shadow WifiManager hands this DhcpInfo to the app, and it is set before the launch
		// below so the app's first network reads already see it.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// The peer uses the same port numbers the app reads from its resources; its fields include
		// member 1001, device id D2, hardware id BOX-HW-1, the app's own version code and the
		// display name.
		box = RemotePeer.box(MainApp.getResource().getInteger(R.integer.port_to_connect),
				MainApp.getResource().getInteger(R.integer.port_to_discovery),
				"1001", "D2", "9", "BOX-HW-1", String.valueOf(MainApp.getVersionCode()), "TV@Living room");
		run = new AppRun();
		// follow returns the screen the launch started, which is MainActivity here.
		main = (MainActivity) run.follow(run.launch());
		// Lets startup requests finish so the drawer is filled before a test taps it.
		AppRun.settle();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the box ends the phone's link, which lets tcpSocket return to null in the wait
		// below.
		box.close();
		// The phone's link and its search for boxes end with the box.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Both parts must hold: the link is gone, and discovery has finished or was never
				// started.
				return MainApp.tcpSocket == null && (finder == null || finder.getStatus() == AsyncTask.Status.FINISHED);
			}
		});
	}

	/** The drawer's remote-control row lists the boxes found; a tap on the box asks it to connect. */
	private void ask() throws Exception {
		// The row is looked up inside the drawer's menu view rather than the whole screen.
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), "Remote control");
		// Read right after the tap, while the task this row started is still the current one.
		finder = main.getCurrentFindSTBTask();
		AppRun.clickRow(main, "TV@Living room");
		// The phone's first line: fields joined by ";-;", starting with 1, then member 1001, the
		// phone's device D1, its device type, manufacturer id, version code, the name "Phone" and
		// one last field.
		assertEquals("1;-;1001;-;D1;-;" + MainApp.getDeviceType() + ";-;" + MainApp.getManufacturerId() + ";-;" + MainApp.getVersionCode()
				+ ";-;Phone;-;an.nguyen@mail.example", box.next());
	}

	private void connect() throws Exception {
		ask();
		// D2 is the box's device id, so once this holds the session has switched to the box.
		waitForDevice("D2");
	}

	private static void waitForDevice(final String id) throws Exception {
		// waitFor reports a timeout as false, so assertTrue turns a switch that never comes into a
		// failure.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return id.equals(MainApp.userSession.getDeviceId());
			}
		}));
	}

	private static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 shows the remote-control state; the result joins its text and ticker,
		// or is null when none is posted, so tests can check both its content and its absence.
		Notification n = shadowOf(nm).getNotification(2);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | " + n.tickerText;
	}

	private static String title(Activity screen) {
		// The cast requires each screen passed here to be an ActionBarActivity.
		return ((ActionBarActivity) screen).getSupportActionBar().getTitle().toString();
	}

	@Test
	public void phoneFindsTheBoxAndActsForItsMemberWhileConnected() throws Exception {
		connect();
		// The phone's requests now name the box: the member check gave the box's device. Its name may hold the '@' of the separator.
		assertEquals("TV@Living room", MainApp.userSession.getDeviceName());
		// The same sentence appears as both text and ticker.
		assertEquals("Remote control connected to TV@Living room | Remote control connected to TV@Living room", notice());
		assertFalse(AppRun.screen(main).contains("Connecting to the set-top box"));

		// With the box gone, the session falls back to the phone's own device D1 and name, and the
		// notification is removed.
		box.close();
		waitForDevice("D1");
		assertEquals("Phone", MainApp.userSession.getDeviceName());
		assertNull(notice());
	}

	/** The phone checks its member again when the link ends; a version expired meanwhile closes the main screen, as at the start. */
	@Test
	public void versionExpiredWhenTheLinkEndsClosesTheMainScreen() throws Exception {
		connect();
		// Raised while connected, so only the check made when the link ends sees it; the test
		// relies on the app's version code being under 1000.
		server.data.put("min_app_v", 1000);
		box.close();
		assertTrue(AppRun.waitForText(main, "This version has expired."));
		AppRun.click(main, "OK");
		assertTrue(main.isFinishing());
		// Closing the main screen starts no other screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void phoneThatTheBoxRefusesStaysItself() throws Exception {
		// The box still receives the phone's first line, so ask's check passes before the refusal
		// takes effect.
		box.allow = false;
		ask();
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Both the app's socket and its connecting message must be gone.
				return MainApp.tcpSocket == null && !AppRun.screen(main).contains("Connecting to the set-top box");
			}
		}));
		// The refused phone keeps its own device D1 and posts no remote notification.
		assertEquals("D1", MainApp.userSession.getDeviceId());
		assertNull(notice());
	}

	@Test
	public void channelPlayedFromThePhoneOpensItsRemote() throws Exception {
		connect();
		AppRun.click(main, "Channels");
		Activity channels = run.follow(main);
		assertTrue(AppRun.waitFor(new ChannelTest.Loaded((FragmentActivity) channels)));
		ChannelTest.tapChannel((FragmentActivity) channels, "VTV1");
		// Tapping a channel while connected sends it to the box as a line starting with 4 that
		// carries the channel's fields, then opens the channel remote.
		assertEquals("4;-;1;-;VTV1;-;vtv1;-;http://img.video.example/channel/vtv1.png;-;7;-;2;-;0;-;0", box.next());
		final Activity remote = run.follow(channels);
		assertTrue(remote instanceof ChannelRemoterActivity);
		assertEquals("VTV1", title(remote));
		// The remote receives the channel's mf code in its intent.
		assertEquals("vtv1", remote.getIntent().getStringExtra("ChannelRemoterActivity:mMfCode"));

		// The box's programme time shows on the remote.
		box.send("11", "1", "1714550400000", "1714552200000", "50", "1714554000000");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return remote.findViewById(R.id.player_seeker).isShown();
			}
		}));
		remote.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("9", box.next());
		shadowOf(remote).clickMenuItem(R.id.action_exit_player);
		assertEquals("6", box.next());
		assertTrue(AppRun.waitFor(new Finished(remote)));
	}

	@Test
	public void musicChosenOnThePhonePlaysOnTheBox() throws Exception {
		connect();
		AppRun.click(main, "Music");
		final Activity music = run.follow(main);
		// The music screen asks whether the box plays; it doesn't yet.
		assertEquals("15", box.next());
		AppRun.click(music, "Mua Ha");
		assertEquals("13;-;http://media.video.example/music/mua-ha.mp3;-;Mua Ha", box.next());
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// The stop item may not exist yet, hence the null check before isShown.
				return music.findViewById(R.id.action_stop_music) != null && music.findViewById(R.id.action_stop_music).isShown();
			}
		}));
		music.findViewById(R.id.action_stop_music).performClick();
		assertEquals("14", box.next());
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return music.findViewById(R.id.action_stop_music) == null || !music.findViewById(R.id.action_stop_music).isShown();
			}
		}));
		// The phone's own audio service is not playing the song.
		assertFalse(MainApp.getAudioService().isPlaying());
	}

	@Test
	public void movieAndClipRemotesFollowTheBoxAndMirrorItsDialogs() throws Exception {
		connect();
		box.send("4", "77", "The River Town");
		Activity movie = run.follow(main);
		assertTrue(movie instanceof MovieRemoterActivity);
		assertEquals("The River Town", title(movie));
		// The box's playing time shows; a seek on the phone moves the box's player.
		box.send("6", "77", "60000", "10", "600000");
		// The 60000 ms position sent by the box shows as 01:00.
		assertTrue(AppRun.waitForText(movie, "01:00"));
		SeekBar seek = (SeekBar) movie.findViewById(R.id.player_seeker);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(seek.getMax() / 2);
		drag.onStopTrackingTouch(seek);
		assertEquals("7;-;77;-;300000", box.next());
		// The box's question is asked on the phone too, and the phone's answer goes back.
		box.send("7", "VideoPlayerActivity:stoppointDialog", "Continue", "Go on from 05:00?", "", "Skip", "OK");
		AppRun.click(movie, "OK");
		assertEquals("8;-;VideoPlayerActivity:stoppointDialog;-;3", box.next());

		// A closed remote screen opens again from the main screen while the box plays.
		movie.finish();
		// The main screen's menu item reopens the remote while the box still plays movie 77.
		shadowOf(main).clickMenuItem(R.id.action_open_remoter);
		movie = run.follow(main);
		assertTrue(movie instanceof MovieRemoterActivity);
		box.send("3", "78", "Street food tour");
		Activity clip = run.follow(movie);
		assertTrue(clip instanceof EntertainmentRemoterActivity);
		assertEquals("Street food tour", title(clip));
		box.send("2", "78");
		assertTrue(AppRun.waitFor(new Finished(clip)));
	}

	@Test
	public void boxAlertsShowOnThePhoneUntilAnsweredOrClosed() throws Exception {
		connect();
		box.send("7", "MyTVNetBase:alertDialog", "Notice", "The box restarts at midnight.", "", "", "OK");
		// The box's dialog shows its title and text on the main screen.
		assertTrue(AppRun.waitForText(main, "Notice | The box restarts at midnight."));
		AppRun.click(main, "OK");
		assertEquals("8;-;MyTVNetBase:alertDialog;-;3", box.next());

		box.send("7", "MyTVNetBase:alertDialog", "Notice", "The box restarts now.", "", "", "OK");
		assertTrue(AppRun.waitForText(main, "The box restarts now."));
		box.send("8", "MyTVNetBase:alertDialog");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return !AppRun.screen(main).contains("The box restarts now.");
			}
		}));
	}

	/**
	 * Condition for waitFor that holds once the screen is finishing.
	 */
	private static class Finished implements AppRun.Condition {
		private final Activity screen;

		Finished(Activity screen) {
			this.screen = screen;
		}

		public boolean holds() {
			return screen.isFinishing();
		}
	}
}
