/*
 * Drives search from the action bar's SearchView against a stub server bound to member 1001, whose
 * data and member record the tests edit and read. search(from, query) expands the search item,
 * builds a SearchableInfo from the manifest's meta-data through a hidden static reader, submits
 * the query and follows to the results screen. rows polls a tab's grid until it holds a given
 * count. balance reads the member's account_money from the server, so a purchase is checked where
 * it is charged. The tests cover movie results and recent queries, paging, buying and replaying a
 * clip, a category's scope, and a balance too low to buy.
 */
package vn.veldetra.its.mytvnet.search;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.movie.MovieDetailActivity;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the action bar's SearchView: the movie results, and the clip results that are bought and played. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
	}

	/**
	 * The member opens the search of this screen's action bar and submits the query. The system's
	 * SearchManager hands the SearchView the searchable activity that the manifest names; Robolectric's
	 * hands none, so the test reads it from the manifest as the system does.
	 */
	private SearchResultActivity search(Activity from, String query) throws Exception {
		// The search item is found in the first ActionMenuView under the decor view, and expanding
		// it creates its SearchView.
		MenuItem item = AppRun.findView(from.getWindow().getDecorView(), ActionMenuView.class, null).getMenu().findItem(R.id.search);
		MenuItemCompat.expandActionView(item);
		PackageManager pm = from.getPackageManager();
		String name = pm.getApplicationInfo(from.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
		// The meta-data value is appended to the package name, so it must be a class name relative
		// to the package, beginning with a dot.
		ActivityInfo info = pm.getActivityInfo(new ComponentName(from.getPackageName(), from.getPackageName() + name), PackageManager.GET_META_DATA);
		// The method is hidden, hence reflection; it is static, hence invoke with a null target.
		Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, ActivityInfo.class, int.class);
		SearchView view = (SearchView) MenuItemCompat.getActionView(item);
		view.setSearchableInfo((SearchableInfo) read.invoke(null, from, info, 0));
		// true submits the query, which starts the searchable activity that run.follow then
		// returns.
		view.setQuery(query, true);
		return (SearchResultActivity) run.follow(from);
	}

	/** The main screen's search. */
	private SearchResultActivity search(String query) throws Exception {
		Activity main = run.follow(run.launch());
		// Waits for the main screen's content so its action bar and menu are built.
		assertTrue(AppRun.waitForText(main, "Street food tour"));
		return search(main, query);
	}

	/** Waits until a tab's grid has this many rows. */
	private static boolean rows(final SearchResultActivity results, final int tab, final int rows) throws Exception {
		return AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				ViewPager pager = (ViewPager) results.findViewById(R.id.search_pager);
				// The pager may not have created the page or its view yet, so both are checked
				// before counting.
				Fragment page = ((SearchPagerAdapter) pager.getAdapter()).getRegisteredFragment(tab);
				return page != null && page.getView() != null && ((GridView) page.getView()).getAdapter().getCount() == rows;
			}
		});
	}

	private long balance() throws Exception {
		// The balance is read from the server, where the app's purchases change it.
		return server.member("1001").getLong("account_money");
	}

	@Test
	public void movieScreenSearchFindsMoviesAndKeepsTheQuery() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Movies");
		Activity movies = run.follow(main);
		assertTrue(AppRun.waitForText(movies, "Romance"));
		// The saved suggestion checked below is this query without its trailing space.
		SearchResultActivity results = search(movies, "NIGHT & DAY ");
		assertTrue(AppRun.waitForText(results, "Movies | Entertainment | Night & Day | NIGHT & DAY |"));
		AppRun.click(results, "Night & Day");
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tapped result opens the movie's detail screen with id m2.
		assertEquals("m2", detail.getStringExtra("MovieDetailActivity:mMovieId"));

		// The query is kept among the recent ones that the SearchViews suggest.
		final Uri recent = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(recent, null, null, null, null);
				// The first row of the suggestions provider must hold the trimmed query.
				return c.moveToFirst() && c.getString(c.getColumnIndex("query")).equals("NIGHT & DAY");
			}
		}));
	}

	@Test
	public void movieResultsLoadPageByPage() throws Exception {
		JSONArray list = server.data.getJSONArray("movies");
		for (int i = 1; i <= 25; i++) {
			// Each copy is the first movie with its own id, x1 to x25, and the name "Comedy n".
			list.put(new JSONObject(list.getJSONObject(0).toString()).put("id", "x" + i).put("name", "Comedy " + i));
		}
		SearchResultActivity results = search("comedy");
		// 21 rows on tab 0: the first page of 20 plus the loading row.
		assertTrue(rows(results, 0, 21));
		// The last row is the loading row; scrolling near it loads page 2, the last.
		ViewPager pager = (ViewPager) results.findViewById(R.id.search_pager);
		((GridView) ((SearchPagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView()).setSelection(20);
		// Page 2 brings the rest, for 25 rows in all, and the Entertainment tab, index 1, stays
		// empty.
		assertTrue(rows(results, 0, 25));
		assertTrue(rows(results, 1, 0));
	}

	@Test
	public void entertainmentTabBuysAClipThenPlaysIt() throws Exception {
		SearchResultActivity results = search("street");
		AppRun.click(results, "Entertainment");
		AppRun.click(results, "Street food tour");
		// A clip not yet bought asks to be bought at its price before it plays.
		assertTrue(AppRun.waitForText(results, "\"Street food tour\" costs 5000 VND. Do you want to buy it?"));
		AppRun.click(results, "OK");
		Intent player = run.follow(results).getIntent();
		// 150000 − 5000 = 145000 on the server, and the player opens with the clip's URL.
		assertEquals(145000, balance());
		assertEquals(EntertainmentPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://media.video.example/clips/c1.mp4", player.getStringExtra("BasicPlayerActivity:Url"));

		// Bought, it plays at once.
		AppRun.click(results, "Street food tour");
		// The second tap plays clip c1 at once, and the balance stays at 145000.
		assertEquals("c1", run.follow(results).getIntent().getStringExtra("EntertainmentPlayerActivity:mVideoId"));
		assertEquals(145000, balance());
	}

	/** The search of an entertainment category's screen finds the clips of the categories below it too. */
	@Test
	public void categorySearchTakesItsSubcategoriesClips() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "Entertainment");
		Activity home = run.follow(main);
		AppRun.click(home, "Lifestyle");
		Activity list = run.follow(home);
		assertTrue(AppRun.waitForText(list, "Concert live"));
		SearchResultActivity results = search(list, "o");
		AppRun.click(results, "Entertainment");
		// Query "o" on the Lifestyle screen finds two clips in tab 1; "Morning news" also holds an
		// o but is left out.
		assertTrue(rows(results, 1, 2));
		assertTrue(AppRun.screen(results).contains("Street food tour | Concert live"));
		assertFalse(AppRun.screen(results).contains("Morning news"));
	}

	@Test
	public void clipAboveTheBalanceOffersCashIn() throws Exception {
		SearchResultActivity results = search("concert");
		AppRun.click(results, "Entertainment");
		AppRun.click(results, "Concert live");
		// OK on the purchase question fails for a clip priced above the balance.
		AppRun.click(results, "OK");
		assertTrue(AppRun.waitForText(results, "Your balance is too low."));
		AppRun.click(results, "Top up");
		Intent profile = shadowOf(results).getNextStartedActivity();
		assertEquals(MainProfileActivity.class.getName(), profile.getComponent().getClassName());
		// Top up opens the profile at page index 2, passed as a byte extra, and the balance stays
		// at 150000.
		assertEquals(2, profile.getByteExtra("MainMovieActivity:initialPageIndex", (byte) -1));
		assertEquals(150000, balance());
	}
}
