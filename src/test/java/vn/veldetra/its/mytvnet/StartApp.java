package vn.veldetra.its.mytvnet;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The README's start: the stub server, then the launcher activity, then what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ApiServer server = AppRun.server();
		server.bindDevice(MainApp.getManufacturerId(), "Phone", "1001");
		AppRun run = new AppRun();
		Activity init = run.launch();
		Activity next = run.follow(init);
		AppRun.settle();
		System.out.println("Screen: " + next.getClass().getSimpleName());
		System.out.println(AppRun.screen(next));
	}
}
