/*
 * Drives the ad SDK's MRAID view inside the demo news reader. setUp starts ListNewsActivity with
 * an RSS link and shows the AD page in its MelvetroView banner. It then reports the page as
 * finished to the view's WebViewClient and fetches the object registered as the mraid_bridge
 * JavaScript interface. The tests call that bridge directly where the ad's script would, and check
 * where the ad view sits after expand and close, the activity's requested orientation, the
 * interstitial teardown and link handling.
 */
package vn.veldetra.its.mytvnet.melvetro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.melvetro.android.sdk.MelvetroMraidView;
import vn.melvetro.android.sdk.MelvetroUtil;
import vn.melvetro.android.sdk.MelvetroView;
import vn.melvetro.test.ListNewsActivity;
import vn.veldetra.its.mytvnet.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's MRAID view in the news reader's banner: the ad's bridge calls (what its script would call
 * on mraid_bridge) and the close button.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidAdTest {
	/**
	 * A page with one link around one image; that link is the one the browser test checks.
	 */
	private static final String AD = "<html><body style='margin: 0 0 0 0'><a href='http://demo-site.example/offer'>"
			+ "<img src='http://demo-site.example/ads/offer.png'/></a></body></html>";

	private Activity news;
	private MelvetroView banner;
	private MelvetroMraidView ad;
	private MelvetroMraidView bridge;

	@Before
	public void setUp() throws Exception {
		AppRun.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListNewsActivity.class)
				.putExtra("linkRSS", "http://demo-site.example/rss/sports.xml");
		news = new AppRun().start(ListNewsActivity.class, intent);
		banner = (MelvetroView) news.findViewById(2131034125);
		ad = banner.showAd(AD);
		// The WebView reports the page loaded; the ad's script then calls the bridge.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, null);
		bridge = (MelvetroMraidView) shadowOf(ad).getJavascriptInterface("mraid_bridge");
		// Runs what the page-finished callback posted, so each test begins from a loaded, visible
		// ad.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void expandMovesTheAdOverTheScreenAtItsExpandSizeAndClosePutsItBack() throws Exception {
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Expand sizes are given in dp while layout params are in pixels, so 300 x 250 becomes
		// round(300 * density) by round(250 * density), for example 450 x 375 at density 1.5.
		float density = news.getResources().getDisplayMetrics().density;
		bridge.setExpandProperties("{\"width\":300,\"height\":250}");
		// Resize properties are also set, so the test proves that expand uses the 300 x 250 expand
		// size and not the 100 x 50 resize size.
		bridge.setResizeProperties("{\"width\":100,\"height\":50,\"offsetX\":10,\"offsetY\":10}");
		bridge.expand();
		ShadowLooper.idleMainLooper();

		ViewGroup wrapper = (ViewGroup) ad.getParent();
		// When expanded, the ad sits in a wrapper attached to the activity's content view, next to
		// view 43. The banner is hidden and no longer holds the ad.
		assertSame(news.findViewById(android.R.id.content), wrapper.getParent());
		assertEquals(Math.round(300 * density), ad.getLayoutParams().width);
		assertEquals(Math.round(250 * density), ad.getLayoutParams().height);
		assertNotNull(wrapper.findViewById(43));
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) != ad);

		bridge.close();
		ShadowLooper.idleMainLooper();
		// close puts the same view back as the banner's only child, removes view 43 from the
		// content view, and sends the page a setState call with 2.
		assertSame(ad, banner.getChildAt(0));
		assertEquals(1, banner.getChildCount());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNull(((ViewGroup) news.findViewById(android.R.id.content)).findViewById(43));
		assertEquals("javascript:mraid.setState(2);", shadowOf(ad).getLastLoadedUrl());
	}

	@Test
	public void orientationPropertiesSetTheScreensOrientation() throws Exception {
		bridge.setOrientationProperties("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, news.getRequestedOrientation());
		bridge.setOrientationProperties("{\"forceOrientation\":\"none\"}");
		ShadowLooper.idleMainLooper();
		// With forceOrientation none and allowOrientationChange not given, the requested
		// orientation becomes portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, news.getRequestedOrientation());
		// Allowing changes wins over a forced orientation.
		bridge.setOrientationProperties("{\"allowOrientationChange\":true,\"forceOrientation\":\"landscape\"}");
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, news.getRequestedOrientation());
	}

	@Test
	public void closingAnExpandedInterstitialClearsTheAd() throws Exception {
		// With the interstitial placement, closing removes the ad instead of putting it back in
		// the banner.
		ad.setPlacementType(MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL);
		bridge.expand();
		ShadowLooper.idleMainLooper();
		((ViewGroup) ad.getParent()).findViewById(43).performClick();
		ShadowLooper.idleMainLooper();
		// The ad has no parent left, the banner stays empty but visible, and the WebView's cache
		// has been cleared.
		assertNull(ad.getParent());
		assertEquals(0, banner.getChildCount());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(shadowOf(ad).wasClearCacheCalled());
	}

	@Test
	public void aLinkInTheAdOpensInTheBrowser() throws Exception {
		// A return of true means the WebView does not load the link itself. Instead the
		// application starts an ACTION_VIEW intent carrying the link.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://demo-site.example/offer"));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://demo-site.example/offer", opened.getDataString());
	}
}
