/*
 * Opens entertainment from the main screen's tile as member 1001, against a fresh stub server, and
 * walks the category tree, clip paging, buying, playing and the watched list. Helpers build on
 * each other: home() opens the section, category() opens a clip list from it, and grid() reads
 * that list's GridView. Rows and scrollsTo poll through AppRun.waitFor until the grid holds an
 * exact row count. Tests edit server.data, which holds clips and clip_views, before any screen
 * opens, so the app loads the edited data. Playback runs on the looper's clock through
 * ShadowLooper idling.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entertainment from the main screen's tile: categories and their tree, clip lists and their paging, paying for a clip, playing it, watched clips. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// A fresh AppRun for each test; the preference written below is read later, when a player
		// starts.
		run = new AppRun();
		// The software engine plays through Robolectric's media player; a phone's screen is touched.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("MyTVNet:isUsingHW", 1).commit();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** The entertainment home, opened from the main screen's tile. */
	private Activity home() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Entertainment");
		Activity home = run.follow(main);
		// Waiting for the "Lifestyle" category also means the home's categories have loaded.
		assertTrue(AppRun.waitForText(home, "Lifestyle"));
		return home;
	}

	/** The clip list of a category tapped on the entertainment home. */
	private Activity category(Activity home, String name) throws Exception {
		AppRun.click(home, name);
		Activity list = run.follow(home);
		// settle() lets the clip list's first loads finish before a test reads its screen.
		AppRun.settle();
		return list;
	}

	private static GridView grid(Activity list) {
		return (GridView) list.findViewById(R.id.entertainment_clip_list_fragment);
	}

	/** The clip grid holds this many rows. */
	private static class Rows implements AppRun.Condition {
		private final Activity list;
		/**
		 * The exact count wanted; a grid holding more or fewer rows does not match.
		 */
		private final int rows;

		Rows(Activity list, int rows) {
			this.list = list;
			this.rows = rows;
		}

		public boolean holds() {
			return grid(list).getAdapter().getCount() == rows;
		}
	}

	/** Scrolls the clip grid to its end, again as pages load, until it holds this many rows. */
	private static boolean scrollsTo(final GridView grid, final int rows) throws Exception {
		return AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Each poll scrolls to the last row, so a new page loads whenever the loading row
				// shows; the check passes once the count equals rows, e.g. 25 after pages of 20
				// and 5.
				grid.setSelection(grid.getAdapter().getCount() - 1);
				return grid.getAdapter().getCount() == rows;
			}
		});
	}

	/** Clips "Match 1" to "Match n" in the Sport category. */
	private JSONArray matches(int n) throws Exception {
		JSONArray clips = server.data.getJSONArray("clips");
		for (int i = 1; i <= n; i++) {
			// Added after the stub's own clips; the comment above names cate_id "3" as the Sport
			// category, and price 0 keeps these clips free.
			clips.put(new JSONObject().put("id", "p" + i).put("title", "Match " + i).put("thumbnail", "http://img.video.example/clips/p.png")
					.put("url", "http://media.video.example/clips/p" + i + ".mp4").put("cate_id", "3").put("price", 0));
		}
		return clips;
	}

	@Test
	public void categoryShowsItsTreeAndTheClipsBelowIt() throws Exception {
		Activity home = home();
		assertTrue(AppRun.screen(home).contains("Lifestyle | News"));
		Activity list = category(home, "Lifestyle");
		assertTrue(AppRun.waitForText(list, "Lifestyle | Shows | Sport | Street food tour | Concert live"));

		// A final category reloads the clips; one with categories below it opens them.
		AppRun.click(list, "Sport");
		// Before matches() adds any, Sport holds no clips, so its list must empty to 0 rows.
		assertTrue(AppRun.waitFor(new Rows(list, 0)));
		assertTrue(AppRun.screen(list).contains("Lifestyle > Sport"));
		AppRun.click(list, "Shows");
		AppRun.click(list, "Food & music");
		// Opening Shows, then Food & music, puts the tree pane on that level, and the path line
		// reads Lifestyle > Shows > Food & music.
		assertTrue(AppRun.waitForText(list, "Shows | Food & music | Street food tour | Concert live | Lifestyle > Shows > Food & music"));

		// The pane's button goes back up a level.
		AppRun.click(list, "Shows");
		AppRun.settle();
		assertTrue(AppRun.screen(list).startsWith("Lifestyle | Shows | Sport"));
	}

	@Test
	public void clipListLoadsItsNextPageAtTheEnd() throws Exception {
		matches(25);
		Activity list = category(home(), "Lifestyle");
		AppRun.click(list, "Sport");
		// A page holds 20 clips; a loading row stands below them until the last page is in.
		assertTrue(AppRun.waitFor(new Rows(list, 21)));
		assertTrue(scrollsTo(grid(list), 25));
	}

	@Test
	public void paidClipIsBoughtOnceAndTooLittleMoneyOffersCashIn() throws Exception {
		Activity list = category(home(), "Lifestyle");
		AppRun.click(list, "Concert live");
		assertTrue(AppRun.waitForText(list, "\"Concert live\" costs 500000 VND. Do you want to buy it?"));
		AppRun.click(list, "OK");
		// Concert live costs 500000 VND, more than the member's balance, so buying it is refused.
		assertTrue(AppRun.waitForText(list, "Your balance is too low."));
		AppRun.click(list, "Top up");
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(MainProfileActivity.class.getName(), profile.getComponent().getClassName());
		// Top up opens the profile with page index 2, passed as a byte extra; -1 shows the extra
		// is missing.
		assertEquals(2, profile.getByteExtra("MainMovieActivity:initialPageIndex", (byte) -1));

		AppRun.click(list, "Street food tour");
		assertTrue(AppRun.waitForText(list, "costs 5000 VND"));
		AppRun.click(list, "OK");
		EntertainmentPlayerActivity player = (EntertainmentPlayerActivity) run.follow(list);
		assertEquals("http://media.video.example/clips/c1.mp4", player.getIntent().getStringExtra("BasicPlayerActivity:Url"));
		// Street food tour costs 5000 VND, so the balance falls from 150000 to 145000.
		assertEquals(145000, server.member("1001").getLong("account_money"));

		AppRun.click(list, "Street food tour");
		assertTrue(run.follow(list) instanceof EntertainmentPlayerActivity);
		// Bought once, the clip opens the player on the second tap with no charge; the balance
		// stays at 145000.
		assertEquals(145000, server.member("1001").getLong("account_money"));
	}

	@Test
	public void playedClipIsWatchedAndResumesWhereItStopped() throws Exception {
		// The clip gets a 600000 ms (ten minute) stream for the player to play.
		AppRun.stream("http://media.video.example/clips/c2.mp4", 600000);
		Activity home = home();
		Activity list = category(home, "News");
		AppRun.click(list, "Morning news");
		EntertainmentPlayerActivity player = (EntertainmentPlayerActivity) run.follow(list);
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		// After 31 seconds of play, pausing and stopping the player must record a view of c2 on
		// the server.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(player);
		assertEquals("c2", server.data.getJSONArray("clip_views").getJSONObject(0).getString("clip_id"));

		shadowOf(home).clickMenuItem(R.id.action_entertainment_watched_list);
		Activity watched = run.follow(home);
		assertTrue(AppRun.waitForText(watched, "Morning news"));
		AppRun.click(watched, "Morning news");
		player = (EntertainmentPlayerActivity) run.follow(watched);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The resume prompt shows the stopped time as (00:30); after OK the position divided by
		// 1000 is 30, e.g. 30500 ms gives 30.
		assertTrue(AppRun.waitForText(player, "(00:30)"));
		AppRun.click(player, "OK");
		assertEquals(30, player.getCurrentPosition() / 1000);

		// Played to its end, the clip starts from the beginning next time.
		ShadowLooper.idleMainLooper(571, TimeUnit.SECONDS);
		assertTrue(player.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(player);
		AppRun.click(watched, "Morning news");
		player = (EntertainmentPlayerActivity) run.follow(watched);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(player.isVideoPlaying());
		// With the clip played to its end, the next start plays at once with no resume prompt.
		assertFalse(AppRun.screen(player).contains("Resume from where you stopped last time"));
	}

	@Test
	public void watchedListShowsTheMembersClipsNewestFirstPageByPage() throws Exception {
		JSONArray views = server.data.getJSONArray("clip_views");
		matches(25);
		for (int i = 1; i <= 25; i++) {
			views.put(new JSONObject().put("member_id", "1001").put("clip_id", "p" + i));
		}
		views.put(new JSONObject().put("member_id", "1002").put("clip_id", "c1"));
		// Member 1001 views p1 to p25 in order, then p3 again; the other member's c1 view must not
		// show in this list.
		views.put(new JSONObject().put("member_id", "1001").put("clip_id", "p3"));
		Activity home = home();
		shadowOf(home).clickMenuItem(R.id.action_entertainment_watched_list);
		Activity watched = run.follow(home);
		// Newest first: p3's later view puts Match 3 on top, before Match 25 and 24, and it shows
		// only once, so all pages hold exactly 25 rows.
		assertTrue(AppRun.waitForText(watched, "Match 3 | Match 25 | Match 24"));
		assertTrue(scrollsTo(grid(watched), 25));
		assertFalse(AppRun.screen(watched).contains("Street food tour"));
	}
}
