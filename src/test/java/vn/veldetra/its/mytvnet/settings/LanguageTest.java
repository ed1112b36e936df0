/*
 * Runs the app bound to member 1001, opens the drawer's Language dialog and cancels it, which
 * leaves "en". It then picks Tiếng Việt, hooks a listener to the Volley queue and confirms, which
 * restarts the app. The test checks the stored "vi", the Vietnamese texts, "lang=vn" in each
 * request body sent after the hook, and the dialog's own Vietnamese labels.
 */
package vn.veldetra.its.mytvnet.settings;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The language picked in the drawer: kept, sent as every later request's lang, and shown. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
	@Test
	public void languageFromTheDrawerChangesRequestsAndTexts() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		AppRun run = new AppRun();
		Activity main = run.follow(run.launch());
		assertTrue(AppRun.waitForText(main, "Channels"));
		Drawer.pick(main, "Language");
		AppRun.click(main, "Cancel");
		assertEquals("en", MainApp.getCurrentLanguage().getInnerValue());

		Drawer.pick(main, "Language");
		AppRun.clickRow(main, "Tiếng Việt");
		final List<String> bodies = new ArrayList<String>();
		// Added before OK so that the restarted app's requests are recorded too.
		MainApp.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				try {
					bodies.add(new String(request.getBody(), "UTF-8"));
				} catch (Exception e) {
					// The listener cannot throw checked exceptions, so a failed read becomes an
					// AssertionError.
					throw new AssertionError(e);
				}
			}
		});
		Activity init = AppRun.clickAndRestart(main, "OK");
		assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("MyTVNet:currentLanguage", ""));
		main = run.follow(init);
		assertTrue(AppRun.waitForText(main, "Kênh"));
		assertTrue(AppRun.screen(main), AppRun.screen(main).contains("Phim | Phát thanh | Âm nhạc | Giải trí"));
		// An empty list would let the loop below pass with nothing checked.
		assertFalse(bodies.isEmpty());
		for (String body : bodies) {
			assertTrue(body, body.contains("lang=vn"));
		}

		Drawer.pick(main, "Ngôn ngữ");
		assertTrue(AppRun.screen(main).contains("[dialog] Ngôn ngữ | Tiếng Việt | English | Hủy | Đồng ý"));
	}
}
