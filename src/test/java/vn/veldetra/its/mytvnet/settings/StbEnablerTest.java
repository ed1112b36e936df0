/*
 * Robolectric tests, run with large and landscape qualifiers, of the question the main screen
 * asks: will the device be used as a tablet or as a set-top box. A first tap on an answer only
 * selects it and shows a confirmation text, and a second tap on the same answer commits it.
 * Committing the set-top box restarts the app through its first screen with isAndroidTV true. The
 * tablet answer closes the question for later launches too.
 */
package vn.veldetra.its.mytvnet.settings;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;
import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.MainApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The one-time question on a large landscape screen: tablet or set-top box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class StbEnablerTest {
	private static final String QUESTION = "How will you use this device?";
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		run = new AppRun();
	}

	@Test
	public void setTopBoxChoiceRestartsTheAppAsABox() throws Exception {
		Activity main = firstTap("Set-top box", "Tap Set-top box again to confirm. The app will restart.");
		Activity init = AppRun.clickAndRestart(main, "Set-top box");
		assertTrue(MainApp.isAndroidTV(null));
		main = run.follow(init);
		AppRun.settle();
		// The box's main screen answers the phones that look for it once its member check is in.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return MainApp.udpDiscoverer != null;
			}
		}));
		assertFalse(AppRun.screen(main).contains(QUESTION));
		AppRun.endBox();
	}

	@Test
	public void tabletChoiceClosesTheQuestionForGood() throws Exception {
		Activity main = firstTap("Tablet", "Tap Tablet again to confirm.");
		AppRun.click(main, "Tablet");
		assertFalse(AppRun.screen(main).contains(QUESTION));
		assertFalse(MainApp.isAndroidTV(null));

		// A fresh AppRun launches the app again to show that the tablet answer outlasts the first
		// run.
		run = new AppRun();
		main = run.follow(run.launch());
		AppRun.settle();
		assertFalse(AppRun.screen(main).contains(QUESTION));
	}

	@Test
	public void portraitStartNeverAsks() throws Exception {
		// The +port qualifier changes only the orientation, giving a large portrait screen.
		RuntimeEnvironment.setQualifiers("+port");
		Activity main = run.follow(run.launch());
		AppRun.settle();
		assertFalse(AppRun.screen(main).contains(QUESTION));

		// After that portrait start, a landscape start does not ask either.
		RuntimeEnvironment.setQualifiers("+land");
		run = new AppRun();
		main = run.follow(run.launch());
		AppRun.settle();
		assertFalse(AppRun.screen(main).contains(QUESTION));
	}

	/** The main screen with the question, after a first tap that only selects. */
	private Activity firstTap(String choice, String confirm) throws Exception {
		Activity main = run.follow(run.launch());
		assertTrue(AppRun.waitForText(main, QUESTION));
		AppRun.click(main, choice);
		assertTrue(AppRun.screen(main).contains(confirm));
		// The first tap has changed nothing yet.
		assertFalse(MainApp.isAndroidTV(null));
		return main;
	}
}
