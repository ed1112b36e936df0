/*
 * Signs in member 1001 as user_type 2 and opens the main screen; the tests then reach the
 * developer menu items from there. One test opens the request log through the menu, reads one
 * request's detail page from the WebView in its dialog, then clears the list. The other types a
 * URL into the play dialog and checks the intent that would open the player.
 */
package vn.veldetra.its.mytvnet.developer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A developer member's tools on the main screen: the API request log and playing a typed URL. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperToolsTest {
	private AppRun run;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		// The user type is changed before the device is bound and the app launched, so the start
		// already reads member 1001 as this type.
		server.member("1001").put("user_type", 2);
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
		main = run.follow(run.launch());
		// "Street food tour" comes from the homepage answer, so once it shows, the homepage call
		// is already in the request log.
		assertTrue(AppRun.waitForText(main, "Street food tour"));
	}

	@Test
	public void requestLogListsShowsAndClearsTheCalls() throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_show_api_list);
		Activity log = run.follow(main);
		assertTrue(AppRun.waitForText(log, "/mobile/homepage-v2"));

		AppRun.click(log, "/mobile/homepage-v2");
		// The detail dialog is found by its fragment tag, and its WebView is found by searching
		// the dialog window's views.
		DialogFragment detail = (DialogFragment) ((AppCompatActivity) log).getSupportFragmentManager().findFragmentByTag("TAG_SHOW_API_DETAIL_DIALOG");
		WebView page = AppRun.findView(detail.getDialog().getWindow().getDecorView(), WebView.class, null);
		// The HTML given to loadDataWithBaseURL must hold the request URL, a request parameter and
		// a title from the answer.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("http://api.video.example/v5/mobile/homepage-v2"));
		assertTrue(html.contains("number_item = 10"));
		assertTrue(html.contains("Street food tour"));

		shadowOf(log).clickMenuItem(R.id.action_clear_api_url_list);
		// Clearing must leave the list's adapter with no rows.
		assertEquals(0, ((ListView) log.findViewById(R.id.activity_list)).getAdapter().getCount());
	}

	@Test
	public void playUrlOpensThePlayerOnTheTypedAddress() throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_play_video);
		ShadowLooper.idleMainLooper();
		AppRun.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("http://media.video.example/test.m3u8");
		AppRun.click(main, "OK");
		// Robolectric records the started intent without opening the player, so only the class and
		// the URL extra are checked.
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://media.video.example/test.m3u8", player.getStringExtra("BasicPlayerActivity:Url"));
	}
}
