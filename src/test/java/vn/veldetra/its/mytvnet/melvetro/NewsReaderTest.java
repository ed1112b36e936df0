/*
 * Robolectric tests drive the ad SDK demo's banner list and the RSS news list it opens, against
 * feeds served by the stub ApiServer. Each test gets the shared server from AppRun and a fresh
 * AppRun. banners() starts the banner screen, openFeed taps one of its rows and follows to the
 * activity that tap started, and newsList pumps the main looper until that list's adapter is
 * non-empty. The tests then check paging to the feed's end, read marks and the link a tap opens,
 * an unknown feed, and how the banner screen reopens the news until back is pressed.
 */
package vn.veldetra.its.mytvnet.melvetro;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.melvetro.test.BannerActivity;
import vn.melvetro.test.ListNewsActivity;
import vn.melvetro.test.NewsItem;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK demo's banner list and its RSS news reader, on the stub server's feeds. */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {
	/**
	 * The paging test reads this server's data JSON to get the expected titles in feed order.
	 */
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		run = new AppRun();
	}

	private Activity banners() {
		return run.start(BannerActivity.class, new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class));
	}

	/** Taps the banner row of this feed and opens the screen it starts. */
	private Activity openFeed(Activity banners, int row) throws Exception {
		ListView feeds = (ListView) banners.findViewById(R.id.banner_list);
		// getChildAt counts only the rows on screen, so the row asked for must be visible with the
		// list unscrolled for view and position to match.
		feeds.performItemClick(feeds.getChildAt(row), row, 0);
		// follow turns the intent the banner screen just started into a running activity and
		// returns it.
		return run.follow(banners);
	}

	/** Lets the news list lay out again (its paging runs on layout) until the feed has arrived. */
	private static ListView newsList(Activity news) throws Exception {
		ListView list = (ListView) news.findViewById(2131034126);
		// The loop stops once the adapter has items or after 100 rounds, which is about ten
		// seconds of looper time and two seconds of real time. The list is returned even if it is
		// still empty, so the caller's own assertions report the failure.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// Idling the looper only advances the scheduler. The real sleep gives work off the
			// main thread, such as the feed fetch, time to finish.
			Thread.sleep(20);
		}
		return list;
	}

	@Test
	public void aBannerOpensItsFeedWhichPagesInAsTheListReachesItsEnd() throws Exception {
		Activity news = openFeed(banners(), 0);
		assertTrue(news instanceof ListNewsActivity);
		assertEquals("http://demo-site.example/rss/top-stories.xml", news.getIntent().getStringExtra("linkRSS"));
		ListView list = newsList(news);
		assertTrue(AppRun.screen(news).contains("City opens its new riverside park"));
		int first = list.getAdapter().getCount();
		// A first page that is non-empty but below the feed's 12 items shows that the feed pages
		// in rather than loading whole.
		assertTrue(first > 0 && first < 12);
		// Each round selects the current last row, which lays the list out and lets it ask for the
		// next page, then idles. Fifteen rounds give the paging room to reach the end of the feed.
		for (int i = 0; i < 15; i++) {
			list.setSelection(list.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(12, list.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			// The titles are compared index by index with the server's own items, so every item
			// must appear once and in feed order.
			String title = server.data.getJSONObject("news").getJSONObject("top-stories").getJSONArray("items").getJSONObject(i).getString("title");
			assertEquals(title, ((NewsItem) list.getAdapter().getItem(i)).getTitle());
		}
	}

	@Test
	public void tappingAnItemMarksItReadAndOpensItsLink() throws Exception {
		Activity news = openFeed(banners(), 2);
		newsList(news);
		AppRun.click(news, "Marathon draws ten thousand runners");
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://demo-site.example/news/sports/2.html", opened.getDataString());
		ListView list = (ListView) news.findViewById(2131034126);
		// The marathon item sits at adapter position 1. Only that position is marked read, and its
		// neighbour at 0 stays unread.
		assertTrue(((NewsItem) list.getAdapter().getItem(1)).read);
		assertTrue(!((NewsItem) list.getAdapter().getItem(0)).read);
	}

	@Test
	public void aFeedTheServerLacksLeavesTheListEmpty() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListNewsActivity.class)
				.putExtra("linkRSS", "http://demo-site.example/rss/weather.xml");
		Activity news = run.start(ListNewsActivity.class, intent);
		// settle plus a further second gives the fetch of a feed the server lacks time to fail
		// before the test checks that the count is still 0.
		AppRun.settle();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, ((ListView) news.findViewById(2131034126)).getAdapter().getCount());
	}

	@Test
	public void theNewsScreenReopensUntilItIsLeftWithBack() throws Exception {
		Activity banners = banners();
		Activity news = openFeed(banners, 1);
		// Started again while the news was the last screen, the banner list reopens its feed.
		Intent reopened = shadowOf(banners()).getNextStartedActivity();
		// Row 1 of the banner list is the technology feed, and the new banner activity starts the
		// news screen for that feed at once.
		assertEquals(ListNewsActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("http://demo-site.example/rss/technology.xml", reopened.getStringExtra("linkRSS"));

		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back makes the news screen finish with result code 2. The banner screen is then handed
		// that result, after which a fresh banner launch starts nothing.
		assertEquals(2, shadowOf(news).getResultCode());
		shadowOf(banners).receiveResult(news.getIntent(), 2, null);
		assertNull(shadowOf(banners()).getNextStartedActivity());
	}
}
