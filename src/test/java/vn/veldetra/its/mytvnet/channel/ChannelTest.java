package vn.veldetra.its.mytvnet.channel;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.VideoItem;
import vn.veldetra.its.mytvnet.player.BasePlayerFragment;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel grid, live playback, catch-up in the channel player and the package change, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/** VTV3 live, as the app asks for it by default (any area, medium quality). */
	private static final String VTV3 = "http://live.video.example/auto/vtv3/medium.m3u8";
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

	/** The Vitamio engine plays the channels (the platform's plays nothing under Robolectric). */
	public static void softwareEngine() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("MyTVNet:isUsingHW", 1).commit();
	}

	/**
	 * What the player's video view was last given to play: the platform view's path, or the URL of
	 * the player fragment that hosts the Vitamio view.
	 */
	public static String videoPath(Activity player) {
		VideoView view = find(player.getWindow().getDecorView(), VideoView.class);
		if (view != null) {
			return shadowOf(view).getVideoPath();
		}
		for (Fragment f : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
			if (f instanceof BasePlayerFragment && f.isAdded()
					&& find(f.getView(), io.vov.vitamio.widget.VideoView.class) != null) {
				return f.getArguments().getString("MyTVNetBasePlayerFragment:Url");
			}
		}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return cls.isInstance(v) ? cls.cast(v) : null;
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

	/** Runs the main looper's clock on, so that streams open and play. */
	static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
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
		softwareEngine();
		AppRun.stream(VTV3, 3600000);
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

	/** A recreated grid (rotation) comes back with the category chosen last, the last one or all channels. */
	@Test
	public void recreatedGridKeepsTheChosenCategory() throws Exception {
		FragmentActivity channels = openChannels(run);
		((ActionBarActivity) channels).getSupportActionBar().setSelectedNavigationItem(4);
		ShadowLooper.idleMainLooper();
		channels = (FragmentActivity) run.recreate(channels);
		assertTrue(AppRun.waitFor(new Loaded(channels)));
		assertEquals(4, ((ActionBarActivity) channels).getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Kids TV", ((VideoItem) grid(channels).adapter.getItem(0)).getTitle());

		((ActionBarActivity) channels).getSupportActionBar().setSelectedNavigationItem(0);
		ShadowLooper.idleMainLooper();
		channels = (FragmentActivity) run.recreate(channels);
		assertTrue(AppRun.waitFor(new Loaded(channels)));
		assertEquals(0, ((ActionBarActivity) channels).getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(5, grid(channels).adapter.getCount());
	}

	@Test
	public void livePlaybackUsesQualityAndAreaAndSwitchesChannelFromTheDrawer() throws Exception {
		// Software engine (the Vitamio player), high quality, Hanoi servers.
		softwareEngine();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("MyTVNet:videoQualityVer2", 2).putString("MyTVNet:serverAreaVer2", "hanoi").commit();
		AppRun.stream("http://live.video.example/hanoi/vtv3/high.m3u8", 3600000);
		AppRun.stream("http://live.video.example/hanoi/todaynews/high.m3u8", 3600000);
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		assertEquals("http://live.video.example/hanoi/vtv3/high.m3u8", waitForVideo(player, "vtv3"));
		assertTrue(find(player.getWindow().getDecorView(), io.vov.vitamio.widget.VideoView.class) != null);
		idle(1);
		assertTrue(player.isVideoPlaying());

		shadowOf(player).clickMenuItem(R.id.action_show_channel_list);
		frames(player);
		assertTrue(player.isSlidingLeftOpened());
		tapChannel(player, "Today News");
		assertEquals("http://live.video.example/hanoi/todaynews/high.m3u8", waitForVideo(player, "todaynews"));
		assertEquals("Today News", player.getSupportActionBar().getTitle());
		idle(1);
		assertTrue(player.isVideoPlaying());
	}

	@Test
	public void streamErrorSendsTheErrorReportWithTheLinksErrorId() throws Exception {
		softwareEngine();
		AppRun.stream(VTV3, 3600000).scheduleErrorAtOffset(2000, 1, 0);
		FragmentActivity channels = openChannels(run);
		tapChannel(channels, "VTV3");
		ChannelPlayerActivity player = (ChannelPlayerActivity) run.follow(channels);
		waitForVideo(player, "vtv3");
		idle(3);
		final JSONArray logs = server.data.getJSONArray("debug_error_logs");
		final JSONObject[] report = new JSONObject[1];
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				for (int i = 0; i < logs.length(); i++) {
					report[0] = "3".equals(logs.getJSONObject(i).getString("status")) ? logs.getJSONObject(i) : report[0];
				}
				return report[0] != null;
			}
		}));
		// The link's reply named the report L<channel id>-<time>; the player retries after it.
		assertTrue(report[0].toString(), report[0].getString("error_id").matches("L2-\\d+"));
		assertEquals("-2", report[0].getString("error_code"));
		assertEquals("Error playing video, retry time", report[0].getString("dec_report"));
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
		String today = day(0, "yyMMdd");
		// A stream to the end of the day: the bar ends three minutes before now (at least a minute in).
		AppRun.stream("http://tvod.video.example/auto/vtv3/medium_" + today + "0000-2359.m3u8", 24 * 3600 * 1000);
		final ChannelPlayerActivity player = openCatchUp();
		AppRun.click(player, "Night Movie");
		assertEquals("http://tvod.video.example/auto/vtv3/medium_" + today + "0000-2359.m3u8", waitForVideo(player, today + "0000"));

		String endBefore = windowEnd();
		idle(1);
		assertTrue(player.isVideoPlaying());
		String endAfter = windowEnd();
		String barEnd = ((TextView) player.findViewById(R.id.seeker_end_time_txt)).getText().toString().replace(":", "");
		assertTrue(barEnd, barEnd.equals(endBefore) || barEnd.equals(endAfter));
		// The end of the bar asks for the stream from the bar's last minute to the programme's end.
		String last = "http://tvod.video.example/auto/vtv3/medium_" + today + barEnd + "-2359.m3u8";
		AppRun.stream(last, 3600000);
		SeekBar bar = (SeekBar) player.findViewById(R.id.player_seeker);
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax());
		seeking.onStopTrackingTouch(bar);
		assertEquals(last, waitForVideo(player, today + barEnd));
		idle(1);
		assertTrue(player.isVideoPlaying());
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

	/** The channel grid has its list, and the action bar its categories. */
	public static class Loaded implements AppRun.Condition {
		final FragmentActivity activity;

		public Loaded(FragmentActivity activity) {
			this.activity = activity;
		}

		public boolean holds() {
			return grid(activity) != null && grid(activity).adapter.getCount() > 0
					&& ((ActionBarActivity) activity).getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST;
		}
	}
}
