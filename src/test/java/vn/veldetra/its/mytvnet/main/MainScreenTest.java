/*
 * Checks the signed-in main screen against the stub server's member 1001 and its data. start
 * launches and follows the app, waits for a homepage clip title, and then waits until the
 * account-info progress dialog has gone. row and thumbnail address homepage items by row and
 * column index, and next polls for the intent the screen starts without running that screen.
 * Purchases go through accept, which taps a thumbnail and answers its message with OK, and they
 * are checked on the server's balance and its purchases array. Tests that change member fields do
 * so before a start or between returns.
 */
package vn.veldetra.its.mytvnet.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import vn.melvetro.android.sdk.MelvetroView;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.audio.music.MainMusicActivity;
import vn.veldetra.its.mytvnet.audio.radio.MainRadioActivity;
import vn.veldetra.its.mytvnet.channel.MainChannelActivity;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.entertainment.MainEntertainmentActivity;
import vn.veldetra.its.mytvnet.movie.MainMovieActivity;
import vn.veldetra.its.mytvnet.movie.MovieDetailActivity;
import vn.veldetra.its.mytvnet.player.AdClipVideoPlayerActivity;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;
import vn.veldetra.its.mytvnet.startup.LoginRegisterActivity;
import vn.veldetra.its.mytvnet.tvod.MainTVODActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a signed-in member: its tiles, the homepage rows and what they sell, the ad banner, returning to it, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
	}

	/** The main screen with its homepage rows and its own account info. */
	private MainActivity start() throws Exception {
		MainActivity main = (MainActivity) run.follow(run.launch());
		// Street food tour is a homepage clip, so seeing its text shows that the rows have loaded.
		assertTrue(AppRun.waitForText(main, "Street food tour"));
		return accountInfoIn(main);
	}

	/** Waits until the main screen's own account info is in: its loading dialog is gone. */
	private static MainActivity accountInfoIn(final MainActivity main) throws Exception {
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// The absence of the tagged progress-dialog fragment is taken as the sign that
				// account loading has finished.
				return main.getSupportFragmentManager().findFragmentByTag("MyTVNetBase:progressDialog") == null;
			}
		}));
		return main;
	}

	/** The items of homepage row r. */
	private static ViewGroup row(Activity main, int r) {
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.dashboard_extra_container_layout);
		// Each child of the extra container is one homepage row, and that row's items sit in its
		// nested group container.
		return (ViewGroup) rows.getChildAt(r).findViewById(R.id.dashboard_group_extra_container);
	}

	private static ImageButton thumbnail(Activity main, int r, int column) {
		// Each item is a ViewGroup whose first child is the clickable thumbnail, and column
		// indexes the items within the row.
		return (ImageButton) ((ViewGroup) row(main, r).getChildAt(column)).getChildAt(0);
	}

	/** Waits for the screen that this one starts next, and returns its intent without starting it. */
	private static Intent next(final Activity from) throws Exception {
		// A one-element array lets the anonymous Condition hand the intent out, because Java does
		// not let it assign a captured local variable.
		final Intent[] next = new Intent[1];
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// The intent is stored before success is reported, because getNextStartedActivity
				// removes it from the shadow's queue.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Taps an item's thumbnail and accepts the message that it brings up. */
	private static void accept(Activity main, int r, int column, String message) throws Exception {
		thumbnail(main, r, column).performClick();
		assertTrue(AppRun.waitForText(main, message));
		AppRun.click(main, "OK");
	}

	private long balance() throws Exception {
		// Balances are kept in VND on the server's member record. The tests start from 150000, as
		// the later checks such as 150000 - 5000 = 145000 show.
		return server.member("1001").getLong("account_money");
	}

	@Test
	public void dashboardTilesOpenTheirSections() throws Exception {
		MainActivity main = start();
		// tiles and screens are parallel arrays: the tile at index i must open the screen at index
		// i.
		String[] tiles = {"Channels", "TV replay", "Movies", "Radio", "Music", "Entertainment"};
		Class<?>[] screens = {MainChannelActivity.class, MainTVODActivity.class, MainMovieActivity.class, MainRadioActivity.class,
				MainMusicActivity.class, MainEntertainmentActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			AppRun.click(main, tiles[i]);
			assertOpens(screens[i], next(main));
		}
	}

	@Test
	public void homepageRowsShowMoviesClipsAndSponsoredProducts() throws Exception {
		final MainActivity main = start();
		assertTrue(AppRun.screen(main).contains("New movies | The River Town | Night & Day | Clips for you | Street food tour | Morning news"
				+ " | Concert live | From our sponsors"));
		// Row 2 is the sponsored row, and it holds one product before any voucher has been bought.
		assertEquals(1, row(main, 2).getChildCount());
		// Volley hands images over after a short delay of the main looper's clock.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Each poll advances the main looper by 100 ms so that delayed image handoffs run,
				// and then checks the bitmap inside the thumbnail's drawable.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return ((BitmapDrawable) thumbnail(main, 2, 0).getDrawable()).getBitmap() != null;
			}
		}));
		// Row 0, column 1 is the second new movie, Night & Day, with id m2.
		thumbnail(main, 0, 1).performClick();
		Intent detail = next(main);
		assertOpens(MovieDetailActivity.class, detail);
		assertEquals("m2", detail.getStringExtra("MovieDetailActivity:mMovieId"));
		assertEquals("Night & Day", detail.getStringExtra("MovieDetailActivity:mMovieName"));
	}

	@Test
	public void paidClipIsConfirmedChargedThenPlayed() throws Exception {
		MainActivity main = start();
		// Row 1, column 0 is the 5000 VND clip c1. Accepting it takes 150000 - 5000, which leaves
		// 145000.
		accept(main, 1, 0, "\"Street food tour\" costs 5000 VND. Do you want to buy it?");
		Intent player = next(main);
		assertOpens(EntertainmentPlayerActivity.class, player);
		assertEquals("http://media.video.example/clips/c1.mp4", player.getStringExtra("BasicPlayerActivity:Url"));
		assertEquals(145000, balance());

		// Bought once, it plays at once and costs nothing more.
		thumbnail(main, 1, 0).performClick();
		assertEquals("c1", next(main).getStringExtra("EntertainmentPlayerActivity:mVideoId"));
		assertEquals(145000, balance());
	}

	@Test
	public void tooLittleMoneyOffersCashInOnTheProfile() throws Exception {
		MainActivity main = start();
		// Row 1, column 2 costs 500000 VND, which is more than the 150000 balance, so the purchase
		// turns into a top-up offer.
		accept(main, 1, 2, "costs 500000 VND");
		assertTrue(AppRun.waitForText(main, "Your balance is too low."));
		AppRun.click(main, "Top up");
		Intent profile = next(main);
		assertOpens(MainProfileActivity.class, profile);
		// The byte extra's default of -1 only shows up when the extra is missing, so the assertion
		// proves that page index 2 was sent.
		assertEquals(2, profile.getByteExtra("MainMovieActivity:initialPageIndex", (byte) -1));
		assertEquals(150000, balance());
		// When the balance is too low, neither the balance nor the purchases array changes.
		assertEquals(0, server.data.getJSONArray("purchases").length());
	}

	@Test
	public void aClipKeepsNoPriceOrPaidFlagOfTheOneBefore() throws Exception {
		// Seeding a purchase of c1 for member 1001 makes the clip already owned, so tapping it
		// plays at once.
		server.data.getJSONArray("purchases").put(new JSONObject().put("member_id", "1001").put("type", "clips").put("id", "c1").put("price", 5000));
		MainActivity main = start();
		thumbnail(main, 1, 0).performClick();
		assertEquals("c1", next(main).getStringExtra("EntertainmentPlayerActivity:mVideoId"));

		// Cancelling the 500000 VND prompt leaves behind a price and an unpaid state, and the next
		// clip's tap must not reuse them.
		thumbnail(main, 1, 2).performClick();
		assertTrue(AppRun.waitForText(main, "costs 500000 VND"));
		AppRun.click(main, "Cancel");

		thumbnail(main, 1, 1).performClick();
		assertEquals("c2", next(main).getStringExtra("EntertainmentPlayerActivity:mVideoId"));
		// c2 plays with no purchase prompt on screen and no charge, so the balance stays at
		// 150000.
		assertFalse(AppRun.screen(main).contains("Do you want to buy it?"));
		assertEquals(150000, balance());
	}

	@Test
	public void sponsoredClipPlaysTheAdThenOffersTheProduct() throws Exception {
		MainActivity main = start();
		accept(main, 2, 0, "Watch the ad of Sunrise Coffee.");
		Intent ad = next(main);
		assertOpens(AdClipVideoPlayerActivity.class, ad);
		assertEquals("http://media.video.example/ads/s1.mp4", ad.getStringExtra("BasicPlayerActivity:Url"));

		// The ad player ends with RESULT_OK; back on the main screen the after message shows.
		shadowOf(main).receiveResult(ad, Activity.RESULT_OK, new Intent().putExtra("result", "1"));
		// returnTo brings main back so that it handles the result delivered just before.
		run.returnTo(main);
		assertTrue(AppRun.waitForText(main, "Buy a Sunrise Coffee voucher for 2.000 VND?"));
		AppRun.click(main, "OK");
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() throws Exception {
				// The voucher costs 2000 VND, so 150000 - 2000 = 148000. The bought product also
				// leaves the sponsored row empty.
				return balance() == 148000 && row(main, 2).getChildCount() == 0;
			}
		}));
	}

	@Test
	public void aScreenRecreatedWhileTheAdPlaysKeepsItsRequests() throws Exception {
		MainActivity main = start();
		accept(main, 2, 0, "Watch the ad of Sunrise Coffee.");
		Intent ad = next(main);
		// The ad's result is delivered to the screen that recreate returned, not to the instance
		// that started the ad.
		main = accountInfoIn((MainActivity) run.recreate(main));
		shadowOf(main).receiveResult(ad, Activity.RESULT_OK, null);
		// The server balance changes only after the recreate, so 99000 reaching the session shows
		// that the rebuilt screen still made its request.
		server.member("1001").put("account_money", 99000);
		run.returnTo(main);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return MainApp.userSession.getUserMoney() == 99000;
			}
		}));
	}

	@Test
	public void onlyFreeMembersFlaggedForAdsGetTheBanner() throws Exception {
		// Setting ads on the server is not enough by itself: the first start, with the member's
		// original product, must show no banner.
		server.data.put("ads", 1);
		ViewGroup layout = (ViewGroup) start().findViewById(R.id.main_layout);
		assertFalse(layout.getChildAt(0) instanceof MelvetroView);

		server.member("1001").put("product_id", 17);
		// After the member's product_id changes, a second start must place a MelvetroView as the
		// first child of main_layout.
		final ViewGroup free = (ViewGroup) start().findViewById(R.id.main_layout);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return free.getChildAt(0) instanceof MelvetroView;
			}
		}));
	}

	@Test
	public void returningRefreshesTheBalanceAndAnExpiredSessionGoesToLogin() throws Exception {
		MainActivity main = start();
		server.member("1001").put("account_money", 99000);
		// Returning to main fetches the account again, so the server's new balance reaches
		// MainApp.userSession.
		run.returnTo(main);
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return MainApp.userSession.getUserMoney() == 99000;
			}
		}));

		// With status_login 0 on the device, the next return sends the member to the login screen.
		server.device(MainApp.getManufacturerId()).put("status_login", 0);
		run.returnTo(main);
		assertTrue(run.follow(main) instanceof LoginRegisterActivity);
	}

	@Test
	public void deepLinkOpensItsScreenAfterTheStart() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mytvnet://movie?id=m2"));
		// The link's target activity is looked up through the package manager, as the manifest
		// declares it, and started with the link as its intent.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Activity main = run.follow(run.start(Class.forName(target.activityInfo.name).asSubclass(Activity.class), link));
		// The movie detail opens from the screen reached after the start, with the id m2 taken
		// from the link's query.
		Intent detail = next(main);
		assertOpens(MovieDetailActivity.class, detail);
		assertEquals("m2", detail.getStringExtra("MovieDetailActivity:mMovieId"));
	}

	@Test
	public void developerToolsAreHiddenFromOtherMembers() throws Exception {
		// Finds the action bar's ActionMenuView anywhere under the decor view, matching by type
		// only.
		Menu menu = AppRun.findView(start().getWindow().getDecorView(), ActionMenuView.class, null).getMenu();
		// Member 1001 gets the notification action, and both developer actions stay hidden.
		assertTrue(menu.findItem(R.id.action_notification).isVisible());
		assertFalse(menu.findItem(R.id.action_show_api_list).isVisible());
		assertFalse(menu.findItem(R.id.action_play_video).isVisible());
	}
}
