/*
 * Robolectric tests that start the app on a device the stub server binds to member 1001, reach its
 * main screen and open two small dialogs: the web content dialog and the enter-text dialog for a
 * video URL. The web content dialog is opened both from the request log and by a direct call.
 * setUp must shape the server before launching. The PostRecordingWebView shadow named in @Config
 * keeps the URL and body of a posted load, which the posting test reads back through
 * Shadow.extract.
 */
package vn.veldetra.its.mytvnet.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.WebContentDialog;
import vn.veldetra.its.mytvnet.network.UrlBuilder;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web content dialog and the enter-text dialog, opened from a developer's main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class SmallDialogsTest {
	private Activity main;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		// Set on the server record before run.launch, so the member check of that launch already
		// sees it.
		server.member("1001").put("user_type", 2);
		run = new AppRun();
		// launch starts the first screen, and follow returns the activity it goes on to, here the
		// main screen.
		main = run.follow(run.launch());
		AppRun.settle();
	}

	@Test
	public void requestDetailShowsItsHtml() throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_show_api_list);
		Activity log = run.follow(main);
		AppRun.clickRow(log, "/mobile/member/info");
		assertTrue(AppRun.screen(log).contains("[dialog] Information"));
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webcontent_webview);
		// The HTML given to loadDataWithBaseURL, which the shadow keeps for the latest call.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>URL:</b> http://api.video.example/v5/mobile/member/info</p>"));
		assertTrue(html, html.contains("manufacturer_id = " + MainApp.getManufacturerId() + "<br/>"));
	}

	@Test
	public void pageInfoPostsTheRequestForm() throws Exception {
		// The call that the package and add-on info buttons make.
		WebContentDialog.showNewDialogWithPostUrl("Basic", UrlBuilder.getUrl("/mobile/package/content?product_id=20&plugin=0"),
				((FragmentActivity) main).getSupportFragmentManager(), "PACKAGE_INFO");
		AppRun.settle();
		assertTrue(AppRun.screen(main).contains("[dialog] Basic"));
		PostRecordingWebView web = Shadow.extract(ShadowDialog.getLatestDialog().findViewById(R.id.webcontent_webview));
		assertEquals("http://api.video.example/v5/mobile/package/content", web.postedUrl);
		// A leading question mark lets Uri.parse read the posted form as a query, so each field is
		// decoded and looked up by name in any order. The query given above,
		// product_id=20&plugin=0, lands in the body next to lang, member_id and manufacturer_id,
		// and is gone from the posted URL.
		Uri form = Uri.parse("?" + new String(web.postedData, "UTF-8"));
		assertEquals("20", form.getQueryParameter("product_id"));
		assertEquals("0", form.getQueryParameter("plugin"));
		assertEquals("en", form.getQueryParameter("lang"));
		assertEquals("1001", form.getQueryParameter("member_id"));
		assertEquals(MainApp.getManufacturerId(), form.getQueryParameter("manufacturer_id"));
	}

	@Test
	public void enterTextRefusesAnEmptyEntryAndTakesTheClipboard() throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_play_video);
		AppRun.settle();
		// The dialog line goes straight from its title to its buttons, so the field is empty while
		// the clipboard holds nothing.
		assertTrue(AppRun.screen(main).endsWith("[dialog] Enter a video URL | Cancel | OK |"));
		AppRun.click(main, "OK");
		// OK on an empty entry closes the dialog and starts no activity.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("url", "http://media.video.example/clips/c2.mp4"));
		shadowOf(main).clickMenuItem(R.id.action_play_video);
		AppRun.settle();
		// With a URL on the clipboard, the field opens already filled with it.
		assertTrue(AppRun.screen(main).contains("[dialog] Enter a video URL | http://media.video.example/clips/c2.mp4 | Cancel | OK"));
		AppRun.click(main, "OK");
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.video.example/clips/c2.mp4", play.getStringExtra("BasicPlayerActivity:Url"));
	}
}
