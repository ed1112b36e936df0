/*
 * Drives the help and about screens through the main screen's drawer, against a stub API server
 * where each test first binds this device to member 1001. setUp launches the app, follows it to
 * the main screen and lets it settle. Each test then picks a drawer row, follows to the screen it
 * started and reads the HTML last given to that screen's WebView through its shadow.
 */
package vn.veldetra.its.mytvnet.help;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.settings.Drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help articles and the about screen, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HelpTest {
	private AppRun run;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
		main = run.follow(run.launch());
		AppRun.settle();
	}

	/**
	 * Returns the data of the last loadDataWithBaseURL call on the given WebView, or null when
	 * none has been made yet. Callers can therefore poll it until the page's HTML arrives, as the
	 * about test does.
	 */
	private static String shown(Activity activity, int webView) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(webView)).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	@Test
	public void helpListsArticlesAndShowsTheOneTapped() throws Exception {
		Drawer.pick(main, "Help");
		Activity help = run.follow(main);
		assertTrue(AppRun.waitForText(help, "How do I pay for a clip? | How do I watch on my TV?"));
		AppRun.click(help, "How do I watch on my TV?");
		// Tapping a title loads that article's HTML body as data into the same screen's
		// webcontent_webview, with no new screen being started.
		assertEquals("<p>Open Remote control in the menu and pick your TV box.</p>", shown(help, R.id.webcontent_webview));
	}

	@Test
	public void aboutShowsTheVersionAndTheServersText() throws Exception {
		Drawer.pick(main, "About");
		final Activity about = run.follow(main);
		// The version line is built from MainApp.getVersionName, so it follows the app's own
		// version and not a fixed string.
		assertTrue(AppRun.waitForText(about, "Version " + MainApp.getVersionName()));
		// The server's text comes with its reply.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return shown(about, R.id.about_webview) != null;
			}
		});
		assertEquals("<p>MyTV Net brings live TV, movies and clips to your phone.</p>", shown(about, R.id.about_webview));
	}
}
