/*
 * Runs the app from its launch against a fresh stub server, with this device bound to member 1001,
 * then checks music, radio and the audio service they share. Each test reaches screens through
 * AppRun and reads the service back from MainApp.getAudioService(). It checks notifications
 * through the shadow NotificationManager and whether the stop actions are on screen. setUp gives
 * every stream a length of 5000 ms, so idling the main looper five seconds plays a song to its
 * end. A ringing call is faked through the shadow TelephonyManager. Several tests build a second
 * AppRun and then check what the service does without the first run's screens.
 */
package vn.veldetra.its.mytvnet.audio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.audio.music.MainMusicActivity;
import vn.veldetra.its.mytvnet.audio.radio.MainRadioActivity;
import vn.veldetra.its.mytvnet.startup.InitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music, radio and the audio service that plays them, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * Stub server, fresh for each test; tests edit its data before opening a screen, so the app
	 * reads the changed data.
	 */
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
		// The device is bound in setUp, before any test calls run.launch(), so every start finds
		// member 1001 on this device.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// Every stream takes five seconds; nothing is fetched.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// MediaInfo takes a duration of 5000 ms and a preparation delay of 0, so prepare
				// finishes at once and playback ends exactly five seconds in.
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
	}

	/** The main screen, then the section behind this dashboard tile. */
	private Activity open(String tile) throws Exception {
		// launch() starts the launcher activity, and follow() returns the activity it went on to,
		// the main screen; after the tile is clicked, a second follow() returns the section.
		Activity main = run.follow(run.launch());
		AppRun.click(main, tile);
		return run.follow(main);
	}

	private Activity playFirstSong() throws Exception {
		Activity music = open("Music");
		AppRun.click(music, "Mua Ha");
		return music;
	}

	/**
	 * Tests call get(0) on this list, which throws when the list is empty, so that call also
	 * checks a notification exists.
	 */
	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/**
	 * False both when the view is missing and when it is hidden, so it covers a stop action that
	 * was never inflated.
	 */
	private static boolean shown(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	@Test
	public void tappedSongPlaysUntilItEnds() throws Exception {
		Activity music = open("Music");
		assertTrue(music instanceof MainMusicActivity);
		assertTrue(AppRun.waitForText(music, "Mua Ha"));
		assertTrue(AppRun.screen(music).startsWith("Dem Trang | Hoang Nam | Song Que | Minh Tuan | Mua Ha | Lan Anh |"));
		assertFalse(AppRun.screen(music).contains("Pho Cu"));
		assertFalse(shown(music, R.id.action_stop_music));

		AppRun.click(music, "Mua Ha");
		assertTrue(MainApp.getAudioService().isPlaying());
		Notification n = notifications().get(0);
		assertEquals("Mua Ha", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("MyTV Net Music", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Now playing music: Mua Ha", n.tickerText.toString());
		assertTrue(shown(music, R.id.action_stop_music));

		// Five seconds matches the 5000 ms duration from setUp, so the song completes; the service
		// stops, its notification goes and the stop action hides again.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(MainApp.getAudioService().isPlaying());
		assertTrue(notifications().isEmpty());
		assertFalse(shown(music, R.id.action_stop_music));
	}

	@Test
	public void unreadableSongListShowsTheErrorAndResetsTheSession() throws Exception {
		// The second song loses its singer field, which must make the whole list unreadable; the
		// test expects the error text and member status -1.
		server.data.getJSONArray("songs").getJSONObject(1).remove("SONG_SINGER");
		Activity music = open("Music");
		assertTrue(AppRun.waitForText(music, "The server sent an answer that could not be read."));
		assertEquals(-1, MainApp.userSession.getMemberStatus());
	}

	@Test
	public void tappedStationPlaysUnderItsName() throws Exception {
		final Activity radio = open("Radio");
		assertTrue(radio instanceof MainRadioActivity);
		final GridView grid = (GridView) radio.findViewById(R.id.radio_list_fragment);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Waits until both station tiles exist and the second one's image has loaded, so
				// the click below lands on a tile that is there.
				return grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.radio_item_img)).getDrawable() != null;
			}
		}));
		// Clicks position 1 with id 1, the second station.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Notification n = notifications().get(0);
		assertEquals("Jazz & Blues", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("MyTV Net Radio", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Uri.parse("mytvnet://radio"), shadowOf(n.contentIntent).getSavedIntent().getData());
		assertTrue(shown(radio, R.id.action_stop_radio));
	}

	private static void ring() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The number only fills the argument; idling the main looper delivers the state change to
		// listeners.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0912000002");
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appBindsTheServiceAndEndsItWhenLeftIdle() throws Exception {
		run.follow(run.launch());
		AudioService service = MainApp.getAudioService();
		assertTrue(service.isBound());
		// A new AppRun leaves the first run's screens; with nothing playing, the service must stop
		// itself and MainApp must drop it.
		new AppRun();
		assertNull(MainApp.getAudioService());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void playbackOutlivesTheScreensUntilACallRings() throws Exception {
		playFirstSong();
		AudioService service = MainApp.getAudioService();
		// Same step as the idle test, but with a song playing: the service keeps playing, keeps
		// its notification and does not stop itself.
		new AppRun();
		assertTrue(service.isPlaying());
		assertEquals(1, notifications().size());
		assertFalse(shadowOf(service).isStoppedBySelf());

		ring();
		assertFalse(service.isPlaying());
		assertTrue(notifications().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void callAfterAServiceEndedLeavesTheNextOneInPlace() throws Exception {
		run.follow(run.launch());
		AudioService ended = MainApp.getAudioService();
		new AppRun();
		// as the system does once a service that stopped itself has nothing bound
		ended.onDestroy();
		// A fresh service is bound here; the ring comes before the song is tapped, and the new
		// service must still play.
		Activity music = open("Music");
		ring();
		AppRun.click(music, "Mua Ha");
		assertTrue(MainApp.getAudioService().isPlaying());
	}

	@Test
	public void stopActionEndsPlaybackAndKeepsTheBoundService() throws Exception {
		Activity music = playFirstSong();
		AudioService service = MainApp.getAudioService();
		music.findViewById(R.id.action_stop_music).performClick();
		assertFalse(service.isPlaying());
		assertTrue(notifications().isEmpty());
		assertFalse(shown(music, R.id.action_stop_music));
		assertFalse(shadowOf(service).isStoppedBySelf());
		// The stop action ends only playback; MainApp still holds the same bound service.
		assertSame(service, MainApp.getAudioService());
	}

	/** Starts the activity that the manifest's filter picks for this link, then the screens it leads to. */
	private Activity openLink(Intent link) throws Exception {
		// resolveActivity picks the activity the manifest's filters match, so the test starts the
		// same activity the system would.
		String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
		assertEquals(InitActivity.class.getName(), cls);
		return run.follow(run.start(InitActivity.class, link));
	}

	@Test
	public void notificationLinkOpensTheMusicScreen() throws Exception {
		playFirstSong();
		// The notification's pending intent keeps the intent it was built from; the new AppRun
		// makes the link open from a fresh start.
		Intent link = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		new AppRun();
		// follow() inside openLink reaches the screen after the start; a second follow() reaches
		// music.
		assertTrue(run.follow(openLink(link)) instanceof MainMusicActivity);
	}

	@Test
	public void radioLinkPlaysTheStation() throws Exception {
		// The station's URL is percent-encoded in the query, and its title, VOV, must become the
		// notification's title.
		openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("mytvnet://radio?url=http%3A%2F%2Fmedia.video.example%2Fradio%2Fvov.m3u8&title=VOV")));
		assertTrue(MainApp.getAudioService().isPlaying());
		assertEquals("VOV", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}
}
