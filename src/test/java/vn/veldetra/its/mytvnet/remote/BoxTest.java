/*
 * Runs the app as a TV box and drives it over loopback sockets from a RemotePeer acting as the
 * phone: discovery, connection requests, the allow dialog and the remembered answers. It also
 * covers the status dialog, the saved-remotes list and commands sent from the phone. Setup binds
 * the device, turns on TV mode, launches to the main screen and waits for the box data to load.
 * connect opens the link, reply polls the box's answers while the looper runs, and tearDown closes
 * the peer and stops the box after each test.
 */
package vn.veldetra.its.mytvnet.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import stubserver.RemotePeer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.model.RemoterData;
import vn.veldetra.its.mytvnet.movie.MoviePlayerActivity;
import vn.veldetra.its.mytvnet.startup.RemoteConnectionConfirmActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a TV box that a phone (the stand-in peer on loopback) finds, connects to and controls. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	/**
	 * The question the box shows for this phone's request, on whichever screen is in front.
	 */
	private static final String ASK = "Lan's phone wants to connect to this TV as a remote control. Allow it?";
	private AppRun run;
	private Activity main;
	private RemotePeer phone;
	/**
	 * Both ports come from the app's own integer resources, so the peer uses the ports the box
	 * listens on.
	 */
	private final int link = MainApp.getResource().getInteger(R.integer.port_to_connect);
	private final int discovery = MainApp.getResource().getInteger(R.integer.port_to_discovery);

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Living room TV", "1001");
		// TV mode must be on before the launch for the app to act as the box.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("MyTVNet:isAndroidTV", true).commit();
		run = new AppRun();
		main = run.follow(run.launch());
		// The main screen's data loaded, the box takes links.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return MainApp.stbInfo != null;
			}
		});
		AppRun.settle();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the phone and stopping the box means no link or listener from this test is still
		// open when the next one starts.
		if (phone != null) {
			phone.close();
		}
		AppRun.endBox();
	}

	/** A phone asks to connect, as the app's phone does; the box takes links again a moment after one ends. */
	private RemotePeer connect(String code) throws Exception {
		// A fixed request from member 1002 on device D9; only the code varies between tests.
		return connect("1", "1002", "D9", "2", code, "3", "Lan's phone", "lan@mail.example");
	}

	private RemotePeer connect(String... request) throws Exception {
		if (phone != null) {
			phone.close();
		}
		// Connection refusals are retried every 100 ms, 51 tries in all, because the box listens
		// again only a moment after the previous link ends; on the last refusal the exception is
		// thrown.
		for (int i = 0; ; i++) {
			try {
				phone = RemotePeer.phone(link, request);
				return phone;
			} catch (ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** The box's next line to the phone ("" once it has ended the link), while the box's screens run. */
	private String reply() throws Exception {
		// The array lets the anonymous condition hand the polled line back; each pass of waitFor
		// polls once.
		final String[] line = new String[1];
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				line[0] = phone.poll();
				return line[0] != null;
			}
		});
		return line[0];
	}

	private String accepted() {
		// The line an accepted phone receives: fields joined by ":-:", including member 1001,
		// device D1, the manufacturer ID, the version code and the box name.
		return "1:-:1001:-:D1:-:9:-:" + MainApp.getManufacturerId() + ":-:" + MainApp.getVersionCode() + ":-:Living room TV";
	}

	private static byte savedMode(int index) {
		// Parses the stored entry at that index to read its mode.
		return new RemoterData(MainApp.getSavedRemoterList(null).get(index)).mode;
	}

	/** Connects the phone and allows it on the box's screen in front. */
	private void accept(Activity screen, boolean remember) throws Exception {
		connect("PHONE-7");
		assertTrue(AppRun.waitForText(screen, ASK));
		if (remember) {
			AppRun.click(screen, "Remember my choice for this device");
		}
		AppRun.click(screen, "OK");
		assertEquals(accepted(), reply());
	}

	@Test
	public void boxAnswersDiscoveryAndLetsInThePhoneItsUserAllows() throws Exception {
		// Discovery answers with the link port and the box name joined by ";@;", to the current
		// word and to the older one; any other word gets no answer.
		assertEquals(link + ";@;Living room TV", RemotePeer.discover(discovery, RemotePeer.DISCOVERY_WORD));
		assertEquals(link + ";@;Living room TV", RemotePeer.discover(discovery, "com.vasc.its.mytvnet.discovery"));
		assertNull(RemotePeer.discover(discovery, "another.app.discovery"));

		accept(main, false);
		assertTrue(AppRun.waitFor(new Toasted("Lan's phone is now connected as a remote control.")));
		// A connected box hides from other phones; the phone is kept as one to ask about each time.
		assertNull(RemotePeer.discover(discovery, RemotePeer.DISCOVERY_WORD));
		// The saved entry joins ID, device, code, name and email with ";-;" and ends with mode 1.
		assertEquals("1002;-;D9;-;PHONE-7;-;Lan's phone;-;lan@mail.example;-;1", MainApp.getSavedRemoterList(null).get(0));

		phone.close();
		// Discovery is polled until the box answers again after the phone has gone.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws IOException {
				return RemotePeer.discover(discovery, RemotePeer.DISCOVERY_WORD) != null;
			}
		}));
		// The box posts its toast before it answers discovery again: the toast shows once the main looper runs it.
		assertTrue(AppRun.waitFor(new Toasted("Remote control Lan's phone has disconnected.")));
	}

	/** The latest toast reads this text. */
	private static class Toasted implements AppRun.Condition {
		private final String text;

		Toasted(String text) {
			this.text = text;
		}

		public boolean holds() {
			return text.equals(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void rememberedAnswersAreKeptAndAnUnansweredAskDenies() throws Exception {
		accept(main, true);
		// Remembering the allow stores mode 2, so the next request from the same code is accepted
		// without the question.
		assertEquals(2, savedMode(0));
		connect("PHONE-7");
		assertEquals(accepted(), reply());
		assertFalse(AppRun.screen(main).contains(ASK));

		// Another request that nobody answers is denied when the countdown ends.
		connect("PHONE-8");
		assertTrue(AppRun.waitForText(main, "Denied automatically in 20 s"));
		// Idling 21 seconds passes the 20-second countdown, so the box ends the link and stores
		// the phone at index 1 with mode 1.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertEquals("", reply());
		assertEquals(1, savedMode(1));

		connect("PHONE-8");
		assertTrue(AppRun.waitForText(main, ASK));
		AppRun.click(main, "Remember my choice for this device");
		// Cancel with remember on stores mode 0, after which the same code is turned away
		// silently.
		AppRun.click(main, "Cancel");
		assertEquals("", reply());
		assertEquals(0, savedMode(1));
		// A blocked phone is sent away without asking; a request that isn't one is too.
		connect("PHONE-8");
		assertEquals("", reply());
		assertFalse(AppRun.screen(main).contains(ASK));
		// A request with only two fields is dropped as well.
		connect("2", "1002");
		assertEquals("", reply());
	}

	@Test
	public void boxInTheBackgroundAsksOnItsRemoteLinkScreen() throws Exception {
		// A new AppRun tracks the screens that the request starts from this point.
		run = new AppRun();
		connect("PHONE-7");
		Activity init = run.follow(main);
		// The request opens the start screen with a remote-confirm URI that carries the phone's
		// name.
		assertEquals("mytvnet://remote?confirm=1&device=Lan's%20phone", init.getIntent().getDataString());
		Activity confirm = run.follow(init);
		assertTrue(confirm instanceof RemoteConnectionConfirmActivity);
		assertTrue(AppRun.waitForText(confirm, ASK));
		AppRun.click(confirm, "OK");
		assertEquals(accepted(), reply());
		assertTrue(confirm.isFinishing());

		// With no screen in front, the box plays the phone's music itself and opens its links.
		run = new AppRun();
		String song = "http://media.video.example/music/song.mp3";
		AppRun.stream(song, 200000);
		phone.send("13", song, "Song");
		assertEquals("12:-:1", reply());
		phone.send("3", "c1", "Street food tour", "http://media.video.example/clip.mp4");
		// The clip's ID, name and URL reach the box as query parameters of an entertainment URI,
		// percent-encoded.
		assertEquals("mytvnet://entertainment?clip_id=c1&clip_name=Street%20food%20tour&clip_url=http%3A%2F%2Fmedia.video.example%2Fclip.mp4",
				run.follow(confirm).getIntent().getDataString());
	}

	@Test
	public void statusDialogShowsThePhoneAndDisconnectsIt() throws Exception {
		accept(main, false);
		// The status icon of the action bar.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return main.findViewById(R.id.action_item_img) != null;
			}
		});
		((View) main.findViewById(R.id.action_item_img).getParent()).performClick();
		assertTrue(AppRun.waitForText(main, "Remote control connected | Controlled by Lan's phone\nAccount: 1001\nDevice ID: D1"));
		AppRun.click(main, "Disconnect");
		assertEquals("", reply());
		assertTrue(AppRun.waitForText(main, "Remote control not connected"));
		assertTrue(AppRun.screen(main).contains("Living room TV"));
	}

	@Test
	public void savedRemotesListMarksTheConnectedPhone() throws Exception {
		accept(main, true);
		AppRun.clickRow((ViewGroup) main.findViewById(R.id.sliding_main_menu), "Profile");
		Activity profile = run.follow(main);
		shadowOf(profile).clickMenuItem(R.id.action_remoter_list);
		Activity remoters = run.follow(profile);
		AppRun.clickRow((ViewGroup) ((FragmentActivity) remoters).getSupportFragmentManager().findFragmentByTag("listFragment").getView(),
				"Lan's phone");
		assertTrue(AppRun.waitForText(remoters, "Lan's phone | Account ID | 1002 | Device ID | D9 | Email | lan@mail.example | Connected now"));
		// Block is hidden while the phone is connected and comes back once the box reports it
		// gone.
		assertFalse(AppRun.screen(remoters).contains("Block"));
		// The box tells the screen in front when the phone goes.
		phone.close();
		assertTrue(AppRun.waitForText(remoters, "Always allowed"));
		assertTrue(AppRun.screen(remoters).contains("Block"));
	}

	@Test
	public void phoneCommandsDriveTheBox() throws Exception {
		accept(main, false);
		final AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5; after the three commands the box must have left it at 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		phone.send("9");
		phone.send("9");
		phone.send("10");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6;
			}
		}));

		String song = "http://media.video.example/music/song.mp3";
		AppRun.stream(song, 200000);
		phone.send("13", song, "Song");
		// The song is registered with AppRun.stream first, and each command's reply is checked in
		// order.
		assertEquals("12:-:1", reply());
		phone.send("15");
		assertEquals("12:-:1", reply());
		phone.send("14");
		assertEquals("12:-:0", reply());
		phone.send("15");
		// After settling, this last command must have produced no reply.
		AppRun.settle();
		assertNull(phone.poll());

		// The command fields become the player's intent extras, such as the channel code and the
		// byte 7.
		Intent channel = play(ChannelPlayerActivity.class, "4", "1", "VTV1", "vtv1", "http://img.video.example/vtv1.png", "7", "7", "0", "0");
		assertEquals("vtv1", channel.getStringExtra("ChannelPlayerActivity:mMfCode"));
		assertEquals(7, channel.getByteExtra("ChannelPlayerActivity:mMaxTVOD", (byte) 0));
		Intent tvod = play(ChannelPlayerActivity.class, "5", "1", "VTV1", "vtv1", "http://img.video.example/vtv1.png", "7", "7", "2024-05-01 20:00");
		assertEquals(1, tvod.getByteExtra("ChannelPlayerActivity:mTypePlaying", (byte) 0));
		assertEquals("2024-05-01 20:00", tvod.getStringExtra("ChannelPlayerActivity:mDateString"));
		Intent movie = play(MoviePlayerActivity.class, "2", "m1", "The River Town", "river", "2");
		assertEquals("m1", movie.getStringExtra("MoviePlayerActivity:mMovieId"));
		assertEquals(2, movie.getIntExtra("ChannelPlayerActivity:mMoviePartition", 0));
		Intent clip = play(EntertainmentPlayerActivity.class, "3", "c1", "Street food tour", "http://media.video.example/clip.mp4");
		assertEquals("http://media.video.example/clip.mp4", clip.getStringExtra("BasicPlayerActivity:Url"));
		assertEquals("Street food tour", clip.getStringExtra("VideoPlayerActivity:mVideoTitle"));
	}

	/** The phone's play command opens its link on the box: the start checks the member, then the main screen opens the player. */
	private Intent play(Class<? extends Activity> screen, String... command) throws Exception {
		phone.send(command);
		Activity init = run.follow(MainApp.getCurrentActivity());
		run.follow(init);
		final Intent[] player = new Intent[1];
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				player[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return player[0] != null;
			}
		});
		// The player class is checked by name from the started intent's component.
		assertEquals(screen.getName(), player[0].getComponent().getClassName());
		return player[0];
	}
}
