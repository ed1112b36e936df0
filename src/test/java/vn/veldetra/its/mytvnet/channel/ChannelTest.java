package vn.veldetra.its.mytvnet.channel;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.VideoItem;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel grid, live playback, catch-up in the channel player and the package change, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = signedInServer();
		run = new AppRun();
	}

	/** A fresh stub server; member 1001 (Basic package, 150000 in the account) is signed in on this device. */
	public static ApiServer signedInServer() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		return server;
	}

	/** From the start to the channel grid, as member 1001 (Basic package). */
	static FragmentActivity openChannels(AppRun run) throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Channels");
		FragmentActivity channels = (FragmentActivity) run.follow(main);
		AppRun.waitFor(new Loaded(channels));
		return channels;
	}

	static ChannelListFragment grid(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChannelListFragment) {
				return (ChannelListFragment) f;
			}
		}
		return null;
	}

	/** Taps the tile of the channel named so (tiles show logos only). */
	public static void tapChannel(FragmentActivity activity, String name) throws Exception {
		ChannelListFragment list = grid(activity);
		for (int i = 0; i < list.adapter.getCount(); i++) {
			if (((VideoItem) list.adapter.getItem(i)).getTitle().equals(name)) {
				((GridView) list.getView()).performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("No tile " + name);
	}

	/** What the player's video view was last given to play. */
	public static String videoPath(Activity player) {
		VideoView view = videoView(player.getWindow().getDecorView());
		return view == null ? null : shadowOf(view).getVideoPath();
	}

	private static VideoView videoView(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			VideoView found = videoView(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return v instanceof VideoView ? (VideoView) v : null;
	}

	/** Waits until the player plays a path that contains the text. */
	public static String waitForVideo(final Activity player, final String text) throws Exception {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return videoPath(player) != null && videoPath(player).contains(text);
			}
		});
		return videoPath(player);
	}

	/** The renderer reports the stream ready, with this length. */
	static void prepared(Activity player, int durationMs) throws Exception {
		MediaPlayer mp = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath(player)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		mp.setDataSource(videoPath(player));
		mp.prepare();
		shadowOf(videoView(player.getWindow().getDecorView())).getOnPreparedListener().onPrepared(mp);
		ShadowLooper.idleMainLooper();
	}

	/** Draws frames for a second, so that drawers slide. */
	static void frames(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** The day so many days before today, in the pattern. */
	public static String day(int daysBack, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBack);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** From the grid into the player on VTV3, then its catch-up drawer opened. */
	private ChannelPlayerActivity openCatchUp() throws Exception {
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		waitForVideo(player, "vtv3");
		shadowOf(player).clickMenuItem(R.id.action_show_tvod_list);
		frames(player);
		assertTrue(AppRun.waitForText(player, "Night Movie"));
		return player;
	}

	@Test
	public void gridFiltersByCategoryAndLockedChannelOffersPackageChange() throws Exception {
		FragmentActivity channels = openChannels(run);
		ChannelListFragment list = grid(channels);
		assertEquals(5, list.adapter.getCount());
		((ActionBarActivity) channels).getSupportActionBar().setSelectedNavigationItem(3);
		assertTrue(AppRun.waitForText(channels, "Sports"));
		assertEquals(1, grid(channels).adapter.getCount());
		View tile = grid(channels).adapter.getView(0, null, (GridView) list.getView());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.channel_item_lock_icon_img).getVisibility());

		tapChannel(channels, "Sport HD");
		assertTrue(AppRun.waitForText(channels, "Sport HD is in Premium or K+ Sport."));
		AppRun.click(channels, "Change package");
		assertTrue(AppRun.waitForText(channels, "90 days: 250.000 VND"));
		((ActionBarActivity) channels).getSupportActionBar().setSelectedNavigationItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(5, grid(channels).adapter.getCount());
	}

	@Test
	public void livePlaybackUsesQualityAndAreaAndSwitchesChannelFromTheDrawer() throws Exception {
		// Software engine (the Vitamio player), high quality, Hanoi servers.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("MyTVNet:isUsingHW", 1)
				.putInt("MyTVNet:videoQualityVer2", 2).putString("MyTVNet:serverAreaVer2", "hanoi").commit();
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		assertEquals("http://live.video.example/hanoi/vtv3/high.m3u8", waitForVideo(player, "vtv3"));
		assertTrue(videoView(player.getWindow().getDecorView()).getParent() instanceof io.vov.vitamio.widget.VideoView);

		shadowOf(player).clickMenuItem(R.id.action_show_channel_list);
		frames(player);
		assertTrue(player.isSlidingLeftOpened());
		tapChannel(player, "Today News");
		assertEquals("http://live.video.example/hanoi/todaynews/high.m3u8", waitForVideo(player, "todaynews"));
		assertEquals("Today News", player.getSupportActionBar().getTitle());
	}

	@Test
	public void refusedLinkShowsTheServerMessage() throws Exception {
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		waitForVideo(player, "vtv3");
		// The package ends while the list in the drawer still shows the channel as playable.
		server.member("1001").put("product_id", 17);
		tapChannel(player, "Today News");
		assertTrue(AppRun.waitForText(player, "This channel is not in your package."));
		assertTrue(videoPath(player).contains("vtv3"));
	}

	@Test
	public void catchUpPlaysTodaysProgrammeAndSeeksOnlyWithinTheWindow() throws Exception {
		final ChannelPlayerActivity player = openCatchUp();
		AppRun.click(player, "Night Movie");
		String today = day(0, "yyMMdd");
		assertEquals("http://tvod.video.example/auto/vtv3/medium_" + today + "0000-2359.m3u8", waitForVideo(player, today + "0000"));

		// A stream to the end of the day: the bar ends three minutes before now (at least a minute in).
		String endBefore = windowEnd();
		prepared(player, 24 * 3600 * 1000);
		String endAfter = windowEnd();
		String barEnd = ((TextView) player.findViewById(R.id.seeker_end_time_txt)).getText().toString().replace(":", "");
		assertTrue(barEnd, barEnd.equals(endBefore) || barEnd.equals(endAfter));
		SeekBar bar = (SeekBar) player.findViewById(R.id.player_seeker);
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax());
		seeking.onStopTrackingTouch(bar);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return !videoPath(player).contains("0000-2359");
			}
		}));
		String minute = videoPath(player).replaceAll(".*_\\d{6}(\\d{4})-.*", "$1");
		assertTrue(videoPath(player), minute.compareTo(barEnd) <= 0);
	}

	/** HHmm three minutes before now, or 00:01 when that is still yesterday or midnight. */
	private static String windowEnd() {
		String end = new SimpleDateFormat("HHmm").format(System.currentTimeMillis() - 180000);
		return day(0, "yyMMdd").equals(new SimpleDateFormat("yyMMdd").format(System.currentTimeMillis() - 180000))
				&& end.compareTo("0001") >= 0 ? end : "0001";
	}

	@Test
	public void lockedCatchUpDayOffersPackageChange() throws Exception {
		ChannelPlayerActivity player = openCatchUp();
		// Basic opens two days of VTV3 catch-up out of seven.
		((Spinner) player.findViewById(R.id.tvod_day_list_spinner)).setSelection(2);
		assertTrue(AppRun.waitForText(player, day(2, "dd/MM/yyyy")));
		AppRun.click(player, "Night Movie");
		assertTrue(AppRun.waitForText(player, "This content is not available in your current package."));
		assertTrue(videoPath(player).contains("live."));
		AppRun.click(player, "Change package");
		assertTrue(AppRun.waitForText(player, "90 days: 250.000 VND"));
	}

	/** From the start to the package dialog, through the locked Sport HD tile. */
	private FragmentActivity openPackageDialog() throws Exception {
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "Sport HD");
		AppRun.click(channels, "Change package");
		assertTrue(AppRun.waitForText(channels, "90 days: 250.000 VND"));
		return channels;
	}

	private static void tap(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** From the plugin page to the confirm page, then the password and Confirm. */
	private static void confirm(Activity activity, String password) throws Exception {
		tap(R.id.next_layout_2nd_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.confirm_password_edt)).setText(password);
		AppRun.click(activity, "Confirm");
	}

	@Test
	public void buyingAPluginTakesTheMoneyAndOpensTheChannel() throws Exception {
		FragmentActivity channels = openPackageDialog();
		tap(R.id.next_layout_1st_btn);
		// K+ Sport is the first plugin; its toggle is the first view of the plugin list.
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.plugin_list_layout)).getChildAt(0).performClick();
		assertTrue(AppRun.waitForText(channels, "Add K+ Sport (60.000 VND/month)"));
		confirm(channels, "demo123");
		assertTrue(AppRun.waitForText(channels, "Your package is now Basic + K+ Sport."));
		assertEquals(90000, server.member("1001").getLong("account_money"));

		AppRun.click(channels, "OK");
		Activity main = run.follow(channels);
		AppRun.click(main, "Channels");
		FragmentActivity again = (FragmentActivity) run.follow(main);
		AppRun.waitFor(new Loaded(again));
		tapChannel(again, "Sport HD");
		Activity player = run.follow(again);
		assertEquals("http://live.video.example/auto/sporthd/medium.m3u8", waitForVideo(player, "sporthd"));
	}

	@Test
	public void packageChangeOpensBackFromThePlayer() throws Exception {
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(channels);
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		waitForVideo(player, "vtv3");
		player.onBackPressed();
		instrumentation.callActivityOnResume(channels);
		ShadowLooper.idleMainLooper();
		tapChannel(channels, "Sport HD");
		AppRun.click(channels, "Change package");

		assertTrue(AppRun.waitForText(channels, "90 days: 250.000 VND"));
	}

	/** Premium by this choice and password: the server refuses it and takes nothing. */
	private FragmentActivity refusedPremium(String choice, String password, String message) throws Exception {
		FragmentActivity channels = openPackageDialog();
		AppRun.click(channels, choice);
		tap(R.id.next_layout_1st_btn);
		confirm(channels, password);
		assertTrue(AppRun.waitForText(channels, message));
		assertEquals(150000, server.member("1001").getLong("account_money"));
		assertEquals(20, server.member("1001").getInt("product_id"));
		return channels;
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		refusedPremium("Premium", "demo124", "Wrong password.");
	}

	@Test
	public void shortBalanceOffersCashInWhichOpensTheProfile() throws Exception {
		FragmentActivity channels = refusedPremium("90 days: 250.000 VND", "demo123", "Your balance of 150000 is less than 250000.");
		AppRun.click(channels, "Top up");
		Intent profile = shadowOf(channels).getNextStartedActivity();
		assertEquals(MainProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(2, profile.getByteExtra("MainMovieActivity:initialPageIndex", (byte) -1));
	}

	/** The channel grid has its list. */
	static class Loaded implements AppRun.Condition {
		final FragmentActivity activity;

		Loaded(FragmentActivity activity) {
			this.activity = activity;
		}

		public boolean holds() {
			return grid(activity) != null && grid(activity).adapter.getCount() > 0;
		}
	}
}
