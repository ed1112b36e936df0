/*
 * Robolectric tests open the players the way the app does. A developer copies a URL and plays it
 * from the main screen's menu in VideoPlayerActivity, or a non-tester opens a clip link in
 * EntertainmentPlayerActivity. setUp binds member 1001 and registers a ten-minute stream at URL.
 * prefs sets the developer flag and the engine before launch. The tests then check loading, pause,
 * seek, completion, retries on stream errors, fallback from the platform player, fullscreen and
 * rotation, restart after settings, the tester menu items, and remote audio commands reaching the
 * front screen.
 */
package vn.veldetra.its.mytvnet.player;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.startup.InitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The players, opened as the app opens them: a developer's play-a-URL dialog, or a clip link. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private static final String URL = "http://media.video.example/clip/1001.mp4";
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// The stream is registered at 600000 ms, so every test plays a ten-minute clip, shown as
		// 10:00.
		AppRun.stream(URL, 600000);
		// A phone's screen is touched, not stepped through with a D-pad.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	private static void prefs(boolean developer, int engine) {
		// commit writes both values synchronously, so the activities launched next read them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("MyTVNet:isDeveloper", developer).putInt("MyTVNet:isUsingHW", engine).commit();
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** A developer copies the URL and plays it from the main screen's menu (engine: 0 platform, 1 Vitamio). */
	private VideoPlayerActivity openUrl(int engine) throws Exception {
		prefs(true, engine);
		clipboard().setPrimaryClip(ClipData.newPlainText("url", URL));
		Activity main = run.follow(run.launch());
		shadowOf(main).clickMenuItem(R.id.action_play_video);
		AppRun.click(main, "OK");
		return (VideoPlayerActivity) run.follow(main);
	}

	/** A member who isn't a tester opens a clip through the app's link. */
	private EntertainmentPlayerActivity openClipLink() throws Exception {
		// With the developer flag off, the tester menu items must stay hidden, which the last
		// checks in testerItemsShowTheUrlAndOpenTheBasicPlayer rely on.
		prefs(false, 1);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks.buildEntertainmentPlayerUri("7", "Clip", URL)));
		Activity main = run.follow(run.start(InitActivity.class, link.setClass(RuntimeEnvironment.getApplication(), InitActivity.class)));
		return (EntertainmentPlayerActivity) run.follow(main);
	}

	private static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	private static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same x, 50 ms apart and sharing one downTime, form a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 2, 0));
	}

	/** The options menu as the action bar builds it. */
	private static Menu menu(VideoPlayerActivity player) {
		// The menu is filled by the activity's own onCreateOptionsMenu. Later title or visibility
		// changes to its items can then be read from this object, as the rotation test does after
		// each click.
		Menu menu = new RoboMenu(player);
		player.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void developerPlaysAUrlWithPauseSeekProgressAndCompletion() throws Exception {
		VideoPlayerActivity player = openUrl(1);
		assertEquals(View.VISIBLE, player.findViewById(R.id.loading_icon_progress).getVisibility());
		idle(1);
		// The loading icon stays visible until the stream opens, which takes up to a second of
		// looper time.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.loading_icon_progress).getVisibility());
		assertTrue(player.isVideoPlaying());
		assertTrue(AppRun.screen(player).contains("00:00 | 10:00"));

		idle(30);
		// Touching the overlay brings up the controls and refreshes them. The progress of 5
		// matches 30 of 600 seconds expressed as a percentage.
		touch(player.overlayController, 200);
		SeekBar bar = (SeekBar) player.findViewById(R.id.player_seeker);
		assertEquals(5, bar.getProgress());
		assertTrue(AppRun.screen(player).contains("00:30 | 10:00"));

		player.findViewById(R.id.play_pause_btn).performClick();
		assertFalse(player.isVideoPlaying());
		idle(10);
		// While paused, 10 s of idling leaves the position at 30 s.
		assertEquals(30, player.getCurrentPosition() / 1000);
		player.findViewById(R.id.play_pause_btn).performClick();
		assertTrue(player.isVideoPlaying());

		// The member taps the middle of the bar: half of ten minutes.
		touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f);
		idle(1);
		assertEquals(300, player.getCurrentPosition() / 1000);

		idle(299);
		// 299 s after the seek, playback is just short of the 600 s end. Two more seconds reach
		// completion, and the player finishes.
		assertFalse(player.isFinishing());
		idle(2);
		assertTrue(player.isFinishing());
	}

	@Test
	public void streamErrorsRetryThreeTimesThenShowTheError() throws Exception {
		AppRun.stream(URL, 600000).scheduleErrorAtOffset(2000, 1, 0);
		VideoPlayerActivity player = openUrl(1);
		// Each retry replaces playerFragment with a new one within 3 s and shows no error. The
		// fourth failure shows the error dialog instead, and only its OK finishes the player.
		for (int retry = 1; retry <= 3; retry++) {
			BasePlayerFragment fragment = player.playerFragment;
			idle(3);
			assertNotSame(fragment, player.playerFragment);
			assertFalse(AppRun.screen(player).contains("can't be played"));
		}
		idle(3);
		assertTrue(AppRun.screen(player).contains("Error | This video can't be played."));
		assertFalse(player.isFinishing());
		AppRun.click(player, "OK");
		assertTrue(player.isFinishing());
	}

	@Test
	public void platformPlayerErrorFallsBackToVitamio() throws Exception {
		VideoPlayerActivity player = openUrl(0);
		idle(1);
		VideoView platform = player.playerFragment.hwVideoView;
		assertFalse(player.isVideoPlaying());
		// Engine 0 uses the platform VideoView. Its error listener is fired through the shadow to
		// stand for a failure.
		shadowOf(platform).getOnErrorListener().onError(null, 1, 0);
		idle(1);
		assertNull(player.playerFragment.hwVideoView);
		assertTrue(player.isVideoPlaying());
		// After the fallback there is no platform view, and the Vitamio player plays the same URL.
		assertEquals(URL, player.playerFragment.url);
	}

	@Test
	public void fullscreenFollowsTheControlsAndRotationLocks() throws Exception {
		VideoPlayerActivity player = openUrl(1);
		View video = player.findViewById(R.id.player_fragment_container_layout);
		idle(5);
		// After 5 s without interaction, the action bar is hidden and the navigation bar flag is
		// set.
		assertFalse(player.getSupportActionBar().isShowing());
		assertTrue((video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		// The member swipes the system bars back: the controls come with them.
		video.dispatchSystemUiVisibilityChanged(0);
		ShadowLooper.idleMainLooper();
		assertTrue(player.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_seeker_layout).getVisibility());
		assertEquals(0, video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// The menu is built before the clicks so that its rotation item's title can be checked
		// after each toggle.
		Menu menu = menu(player);
		shadowOf(player).clickMenuItem(R.id.action_rotation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, player.getRequestedOrientation());
		assertEquals("Rotation locked", menu.findItem(R.id.action_rotation).getTitle().toString());
		shadowOf(player).clickMenuItem(R.id.action_rotation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());
		assertEquals("Auto-rotate", menu.findItem(R.id.action_rotation).getTitle().toString());
	}

	@Test
	public void settingsOkRestartsTheStreamWhereItWas() throws Exception {
		VideoPlayerActivity player = openUrl(1);
		idle(31);
		long at = player.getCurrentPosition();
		BasePlayerFragment before = player.playerFragment;
		shadowOf(player).clickMenuItem(R.id.action_show_setting);
		ShadowLooper.idleMainLooper();
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.user_quality_select_spinner)).setSelection(3);
		AppRun.click(player, "OK");
		idle(1);
		// Spinner index 3 is stored as 2 under MyTVNet:videoQualityVer2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(player).getInt("MyTVNet:videoQualityVer2", -1));
		assertNotSame(before, player.playerFragment);
		assertTrue(player.isVideoPlaying());
		// The stream restarts in a new fragment within 2000 ms after the position held before the
		// settings opened.
		assertTrue(player.getCurrentPosition() >= at && player.getCurrentPosition() < at + 2000);
	}

	@Test
	public void testerItemsShowTheUrlAndOpenTheBasicPlayer() throws Exception {
		VideoPlayerActivity player = openUrl(1);
		assertTrue(menu(player).findItem(R.id.action_show_url).isVisible());
		// The clipboard is cleared first so that the next check proves show_url copied the URL
		// itself.
		clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
		shadowOf(player).clickMenuItem(R.id.action_show_url);
		assertTrue(AppRun.waitForText(player, URL));
		assertEquals(URL, clipboard().getPrimaryClip().getItemAt(0).getText().toString());

		shadowOf(player).clickMenuItem(R.id.action_open_basic_player);
		assertTrue(player.isFinishing());
		// Opening the basic player finishes the current player and starts BasicPlayerActivity on
		// the same URL.
		BasicPlayerActivity basic = (BasicPlayerActivity) run.follow(player);
		idle(1);
		assertEquals(URL, basic.getUrl());
		assertTrue(basic.isVideoPlaying());

		Menu clipMenu = menu(openClipLink());
		// For a member who is not a tester, both tester items are hidden in the clip player's
		// menu.
		assertFalse(clipMenu.findItem(R.id.action_show_url).isVisible());
		assertFalse(clipMenu.findItem(R.id.action_open_basic_player).isVisible());
	}

	@Test
	public void remoteMusicCommandsReachTheAppWhileAClipPlays() throws Exception {
		String song = "http://media.video.example/music/song.mp3";
		// The song stream is registered so the audio service can open it.
		AppRun.stream(song, 200000);
		EntertainmentPlayerActivity player = openClipLink();
		idle(1);
		// A phone's remote connection binds the audio service, then hands each command to the screen in front.
		MainApp.doBindAudioService();
		// Idling the looper lets the service binding connect before any command is sent.
		ShadowLooper.idleMainLooper();
		// After the first command, which carries the song's URL and name, the audio service plays.
		// After the second, it stops.
		MainApp.getCurrentActivity().onRemoteMessageReceived(13, "13", song, "Song");
		assertTrue(MainApp.getAudioService().isPlaying());
		MainApp.getCurrentActivity().onRemoteMessageReceived(14, "14");
		assertFalse(MainApp.getAudioService().isPlaying());
		// The commands go to the current activity, and the clip player stays the one in front.
		assertEquals(player, MainApp.getCurrentActivity());
	}
}
