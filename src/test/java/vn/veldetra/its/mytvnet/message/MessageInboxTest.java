/*
 * A Robolectric test opens the message inbox from the main screen's notification menu item while
 * the device is bound to member 1001 on the stub server. It checks that the list shows only that
 * member's messages, newest first, that tapping one loads its HTML body into a WebView with its
 * title in the title bar, and that back returns to the list.
 */
package vn.veldetra.its.mytvnet.message;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message inbox, opened from the main screen's notification button. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {
	private ApiServer server;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		// This binds the device's manufacturer id to member "1001", so the server answers as that
		// member. A message for another member, such as the payment notice, must therefore not
		// appear.
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
	}

	@Test
	public void inboxListsTheMembersMessagesNewestFirstAndOpensOne() throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.settle();
		shadowOf(main).clickMenuItem(R.id.action_notification);
		Activity inbox = run.follow(main);
		assertTrue(AppRun.waitForText(inbox, "Your Basic plan renews soon | Welcome to MyTV Net | Messages"));
		assertFalse(AppRun.screen(inbox).contains("Your payment was received"));

		AppRun.click(inbox, "Welcome to MyTV Net");
		WebView detail = (WebView) inbox.findViewById(R.id.webcontent_webview);
		// The body reaches the WebView through loadDataWithBaseURL, and the shadow hands back the
		// data it was last given.
		assertEquals("<p>Live TV, movies and clips, wherever you are.</p>", shadowOf(detail).getLastLoadDataWithBaseURL().data);
		// The title bar shows the open message's title.
		assertEquals("Welcome to MyTV Net |", AppRun.screen(inbox));

		// Back closes the message and shows the list again.
		inbox.onBackPressed();
		assertTrue(AppRun.waitForText(inbox, "Your Basic plan renews soon | Welcome to MyTV Net | Messages"));
	}
}
