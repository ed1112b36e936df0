package vn.veldetra.its.mytvnet.settings;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.R;

/** The main screen's drawer, as the user opens it and picks a row. */
public class Drawer {
	public static void pick(Activity main, String row) throws Exception {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_activity_drawer_layout);
		drawer.openDrawer(Gravity.LEFT);
		// The drawer slides in frame by frame; Robolectric draws no frames.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		AppRun.clickRow(main, row);
	}
}
