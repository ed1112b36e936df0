/*
 * Robolectric tests drive the movie section through the main screen's Movies tile, with the device
 * bound to member 1001 on the stub server. The helpers chain: open() launches the app and waits
 * for the home page, detail() taps a thumbnail's button and follows to the detail screen, and
 * play() and playing() follow to the player and wait until the video plays. grid() and shows()
 * read the grid of the ViewPager's current page. Before opening, tests edit server.data to shape
 * the catalogue, the ads flag, the balance or the purchases, and afterwards they read it back to
 * check charges and logs.
 */
package vn.veldetra.its.mytvnet.movie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.ApiServer;
import vn.melvetro.android.sdk.MelvetroView;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.player.PlayerExitReason;
import vn.veldetra.its.mytvnet.startup.InitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movies from the main screen's tile: the catalogue's tabs, a movie's detail and episodes, paying for it, playing it and resuming. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
	/**
	 * Night & Day's first episode is served from this URL. Tests register it with AppRun.stream so
	 * the player can open it.
	 */
	private static final String EPISODE_1 = "http://media.video.example/movies/m2-1.mp4";
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
		// commit writes the preference before any activity starts, so the player reads engine 1
		// when it is created. In VideoPlayerTest's openUrl, engine 1 is Vitamio.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("MyTVNet:isUsingHW", 1).commit();
		// In touch mode, performClick and item clicks act as taps instead of moving focus.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** The movie screen, opened from the main screen's tile. */
	private MainMovieActivity open() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Movies");
		MainMovieActivity movies = (MainMovieActivity) run.follow(main);
		// The home page, the page it opens on, is the only one showing this series.
		assertTrue(AppRun.waitForText(movies, "Night & Day"));
		return movies;
	}

	/** The detail of a movie, opened from its thumbnail on the catalogue's home page. */
	private MovieDetailActivity detail(String name) throws Exception {
		return detail(open(), name);
	}

	private MovieDetailActivity detail(MainMovieActivity movies, String name) throws Exception {
		// The title TextView is found by its text under the home layout. The thumbnail's button is
		// a sibling of that title, so it is looked up through the title's parent.
		TextView title = AppRun.findView(movies.findViewById(R.id.movie_home_layout), TextView.class, name);
		((View) title.getParent()).findViewById(R.id.movie_extra_item_btn).performClick();
		MovieDetailActivity detail = (MovieDetailActivity) run.follow(movies);
		assertTrue(AppRun.waitForText(detail, "Play"));
		return detail;
	}

	private MoviePlayerActivity play(MovieDetailActivity detail) throws Exception {
		AppRun.click(detail, "Play");
		return playing(detail);
	}

	/** The player that the detail starts, once its stream has opened. */
	private MoviePlayerActivity playing(MovieDetailActivity detail) throws Exception {
		final MoviePlayerActivity player = (MoviePlayerActivity) run.follow(detail);
		// Each check first idles 100 ms of main-looper time, so the stream can open between polls.
		// The wait ends when the player reports that it is playing.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return player.isVideoPlaying();
			}
		}));
		return player;
	}

	/** The grid of the catalogue's current page. */
	private static GridView grid(MainMovieActivity movies) throws Exception {
		ViewPager pager = (ViewPager) movies.findViewById(R.id.movie_list_pager);
		// The fragment is taken from the adapter's page at the pager's current position. The root
		// of that page is either the grid itself or a layout holding it under movie_list_grid.
		Object page = ((MoviePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
		View view = ((android.support.v4.app.Fragment) page).getView();
		return view instanceof GridView ? (GridView) view : (GridView) view.findViewById(R.id.movie_list_grid);
	}

	/** Waits until the grid of the catalogue's current page shows these titles, or has this many rows when titles is null. */
	private static boolean shows(final MainMovieActivity movies, final String titles, final int rows) throws Exception {
		return AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				GridView grid = grid(movies);
				StringBuilder b = new StringBuilder();
				// Each visible child adds its title followed by " | ". A child without a title
				// view adds an empty entry, so a loading row shows as " | ".
				for (int i = 0; i < grid.getChildCount(); i++) {
					View t = grid.getChildAt(i).findViewById(R.id.movie_item_title_txt);
					b.append(t == null ? "" : ((TextView) t).getText()).append(" | ");
				}
				// With titles null, only the adapter count is compared with rows. Otherwise the
				// joined text must match exactly; for example, a single cell titled Night & Day
				// gives "Night & Day | ".
				return titles == null ? grid.getAdapter().getCount() == rows : b.toString().equals(titles);
			}
		});
	}

	private long balance() throws Exception {
		// The balance is read from the server's member record, so it shows only the charges the
		// app actually asked the server to make.
		return server.member("1001").getLong("account_money");
	}

	@Test
	public void catalogueOpensOnItsHomePageAndACategoryOpensItsTab() throws Exception {
		MainMovieActivity movies = open();
		ViewPager pager = (ViewPager) movies.findViewById(R.id.movie_list_pager);
		// The tab strip runs CATEGORIES, HOME, MOVIES, SERIES, NEW, so index 1 is HOME.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(AppRun.screen(movies).startsWith("CATEGORIES | HOME | MOVIES | SERIES | NEW | Romance | Night & Day | Night & Day | Drama"
				+ " | The River Town | The River Town | MOVIES | Drama | Comedy | SERIES | Romance |"));

		View categories = AppRun.findView(movies.getWindow().getDecorView(), StickyListHeadersListView.class, null);
		AppRun.clickRow(AppRun.findView(categories, ListView.class, null), "Romance");
		// Romance is listed under the SERIES header in the category list, so picking it moves the
		// pager to index 3, the SERIES tab.
		assertEquals(3, pager.getCurrentItem());
		assertTrue(shows(movies, "Night & Day | ", 0));
		GridView grid = grid(movies);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(movies).getNextStartedActivity();
		// The grid click starts the detail screen, passing the movie's id and name as extras.
		assertEquals("m2", detail.getStringExtra("MovieDetailActivity:mMovieId"));
		assertEquals("Night & Day", detail.getStringExtra("MovieDetailActivity:mMovieName"));
	}

	@Test
	public void freeMembersFlaggedForAdsGetTheBannerAboveTheHomePageAndTheDetail() throws Exception {
		server.data.put("ads", 1);
		// These two server values put the member in the ad-flagged state under which the test
		// expects the banner.
		server.member("1001").put("product_id", 17);
		MainMovieActivity movies = open();
		View home = movies.findViewById(R.id.movie_home_layout);
		// The banner is the first child of the home layout's parent, which places it above the
		// home page.
		assertTrue(((ViewGroup) home.getParent()).getChildAt(0) instanceof MelvetroView);
		final MovieDetailActivity detail = detail(movies, "Night & Day");
		// The detail screen's banner is polled for rather than checked once, since it may be
		// inserted after the screen opens.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return ((ViewGroup) detail.findViewById(R.id.main_layout)).getChildAt(0) instanceof MelvetroView;
			}
		}));
	}

	@Test
	public void categoryListsLoadPageByPageAndFollowTheSpinner() throws Exception {
		JSONArray list = server.data.getJSONArray("movies");
		for (int i = 1; i <= 25; i++) {
			// Each copy is made by round-tripping the first movie through its JSON text, so the
			// original stays untouched. The copies get ids x1 to x25, names Comedy 1 to Comedy 25,
			// and one shared category.
			list.put(new JSONObject(list.getJSONObject(0).toString()).put("id", "x" + i).put("name", "Comedy " + i).put("category", "6103"));
		}
		MainMovieActivity movies = open();
		AppRun.click(movies, "MOVIES");
		assertTrue(shows(movies, "The River Town | ", 0));
		Spinner spinner = (Spinner) ((View) grid(movies).getParent()).findViewById(R.id.movie_cate_list_spinner);
		spinner.setSelection(1);
		// Spinner entry 1 is the category of the 25 copies. The grid's 21 rows are a first page of
		// 20 plus the loading row.
		assertTrue(shows(movies, null, 21));
		// The last row is the loading row; scrolling near it loads page 2, the last.
		grid(movies).setSelection(20);
		// Page 2 brings the remaining 5 items, for 25 rows. There is no loading row, since page 2
		// is the last.
		assertTrue(shows(movies, null, 25));

		spinner.setSelection(0);
		// Going back to entry 0 brings the MOVIES tab back to its first content.
		assertTrue(shows(movies, "The River Town | ", 0));
	}

	@Test
	public void newTabListsEveryMovieLatestFirst() throws Exception {
		MainMovieActivity movies = open();
		AppRun.click(movies, "NEW");
		assertTrue(shows(movies, "Night & Day | The River Town | ", 0));
	}

	@Test
	public void detailShowsTheMovieAndPlaysTheChosenEpisode() throws Exception {
		MovieDetailActivity detail = detail("Night & Day");
		assertTrue(AppRun.screen(detail).startsWith("Night & Day | Free | Episode 1 | Play | Country: Korea\nStudio: Han Studio\nYear: 2021\n"
				+ "Director: Kim Ara\n | Two neighbours who never meet."));
		Spinner episodes = (Spinner) detail.findViewById(R.id.movie_partition_spinner);
		// Night & Day has two episodes. Selecting index 1 plays the second, so the player gets the
		// file id m2_ep2 and partition 2, one more than the index.
		assertEquals(2, episodes.getAdapter().getCount());
		episodes.setSelection(1);
		AppRun.click(detail, "Play");
		Intent player = shadowOf(detail).getNextStartedActivity();
		assertEquals(MoviePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("m2_ep2", player.getStringExtra("ChannelPlayerActivity:mMfUrl"));
		assertEquals(2, player.getIntExtra("ChannelPlayerActivity:mMoviePartition", 0));
	}

	@Test
	public void paidMovieIsConfirmedChargedOwnedAndThenPlaysFreely() throws Exception {
		// The second argument is the stream's length in ms. In VideoPlayerTest, 600000 shows as
		// 10:00.
		AppRun.stream("http://media.video.example/movies/m1.mp4", 600000);
		MovieDetailActivity detail = detail("The River Town");
		assertTrue(AppRun.screen(detail).contains("The River Town | 20.000 VND | Play"));
		AppRun.click(detail, "Play");
		assertTrue(AppRun.waitForText(detail, "\"The River Town\" costs 20000 VND. Do you want to buy it?"));
		AppRun.click(detail, "OK");
		playing(detail);
		// The 20000 VND price was charged once, leaving 130000. The purchase is recorded with the
		// type "movies".
		assertEquals(130000, balance());
		assertEquals("movies", server.data.getJSONArray("purchases").getJSONObject(0).getString("type"));

		run.returnTo(detail);
		assertTrue(AppRun.waitForText(detail, "The River Town | Owned | Play"));
		play(detail);
		// Once the movie is owned, a second play leaves the balance at 130000.
		assertEquals(130000, balance());
	}

	@Test
	public void shortBalanceIsRefusedAndNothingIsCharged() throws Exception {
		// A balance of 15000 is below the 20000 price. After OK the app must show the error, start
		// no player, and leave both the balance and the purchases untouched.
		server.member("1001").put("account_money", 15000);
		MovieDetailActivity detail = detail("The River Town");
		AppRun.click(detail, "Play");
		AppRun.click(detail, "OK");
		assertTrue(AppRun.waitForText(detail, "Error | Your balance is too low."));
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(15000, balance());
		assertEquals(0, server.data.getJSONArray("purchases").length());
	}

	@Test
	public void playbackResumesWhereTheMemberLeftTheEpisode() throws Exception {
		AppRun.stream(EPISODE_1, 600000);
		MoviePlayerActivity player = play(detail("Night & Day"));
		// This lets the episode play for 40 s of looper time.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		// Leaving the app ends the player, which reports where it stopped.
		run = new AppRun();
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				JSONArray logs = server.data.getJSONArray("debug_error_logs");
				return logs.length() > 0 && logs.getJSONObject(logs.length() - 1).getString("stop_point").equals("40");
			}
		}));

		player = play(detail("Night & Day"));
		assertTrue(AppRun.waitForText(player, "Resume from where you stopped last time (00:40)"));
		AppRun.click(player, "OK");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// OK resumes at 40 s, and one more second of idling puts the position at 41 s.
		assertEquals(41, player.getCurrentPosition() / 1000);
	}

	@Test
	public void episodeMenuSwitchesToTheNextEpisodesStream() throws Exception {
		AppRun.stream(EPISODE_1, 600000);
		AppRun.stream("http://media.video.example/movies/m2-2.mp4", 600000);
		final MoviePlayerActivity player = play(detail("Night & Day"));
		assertEquals(EPISODE_1, player.getUrl());
		shadowOf(player).clickMenuItem(R.id.action_partition);
		// The partition menu item opens a list of episodes, and picking a row there switches the
		// stream. Both episode URLs were registered above so the new one can play.
		AppRun.clickRow(player, "Episode 2");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return player.getUrl().endsWith("m2-2.mp4");
			}
		}));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(player.isVideoPlaying());
	}

	@Test
	public void streamOfAMovieNotBoughtIsRefused() throws Exception {
		// The deep link, built by UriLinks for the movie m1, which the member has not bought, goes
		// through InitActivity to the main screen, which then starts the player.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks.buildMoviePlayerUri("m1", "The River Town", "m1_full", "1")));
		Activity main = run.follow(run.start(InitActivity.class, link.setClass(RuntimeEnvironment.getApplication(), InitActivity.class)));
		MoviePlayerActivity player = (MoviePlayerActivity) run.follow(main);
		assertTrue(AppRun.waitForText(player, "Error | Buy \"The River Town\" to watch it."));
		assertFalse(player.isVideoPlaying());
	}

	@Test
	public void streamErrorSendsTheMoviePlayersLog() throws Exception {
		// The stream is set to fail 2000 ms in. Three seconds of idling carry playback past that
		// point, after which the player sends its log.
		AppRun.stream(EPISODE_1, 600000).scheduleErrorAtOffset(2000, 1, 0);
		play(detail("Night & Day"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				return server.data.getJSONArray("debug_error_logs").length() > 0;
			}
		}));
		JSONObject log = server.data.getJSONArray("debug_error_logs").getJSONObject(0);
		// The error id begins with the movie id m2, episode 1 and member 1001. The status is the
		// retry exit reason, and movie_index records the episode.
		assertTrue(log.getString("error_id").startsWith("Mm2-1-1001-"));
		assertEquals(PlayerExitReason.VIDEO_ERROR_RETRY.getValue(), log.getString("status"));
		assertEquals("1", log.getString("movie_index"));
	}
}
