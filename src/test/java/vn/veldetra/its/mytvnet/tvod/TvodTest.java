package vn.veldetra.its.mytvnet.tvod;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.veldetra.its.mytvnet.AppRun;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelTest;
import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The catch-up browser: channels with catch-up, their days and programmes, and playback. */
@RunWith(RobolectricTestRunner.class)
public class TvodTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		ChannelTest.signedInServer();
		run = new AppRun();
	}

	/** From the start to the browser, then the channel in this row of the list (rows show logos and programmes). */
	private FragmentActivity openChannel(int row) throws Exception {
		Activity main = run.follow(run.launch());
		AppRun.click(main, "TV replay");
		final FragmentActivity tvod = (FragmentActivity) run.follow(main);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return list(tvod).getChildCount() > 0;
			}
		});
		// VTV1, VTV3, Sport HD and Today News have catch-up; Kids TV has none.
		assertEquals(4, list(tvod).getAdapter().getCount());
		list(tvod).performItemClick(list(tvod).getChildAt(row), row, row);
		ShadowLooper.idleMainLooper();
		return tvod;
	}

	private static ListView list(FragmentActivity tvod) {
		return (ListView) tvod.getSupportFragmentManager().findFragmentByTag("listFragment").getView();
	}

	@Test
	public void browserOpensAChannelsDaysAndPlaysAProgramme() throws Exception {
		final FragmentActivity tvod = openChannel(1);
		assertTrue(AppRun.waitForText(tvod, "Catch-up TV - VTV3"));
		assertTrue(AppRun.waitForText(tvod, "Night Movie"));
		((Spinner) tvod.findViewById(R.id.tvod_day_list_spinner)).setSelection(1);
		assertTrue(AppRun.waitForText(tvod, ChannelTest.day(1, "dd/MM/yyyy")));
		// The day's own programmes are in: the list, emptied when the day was chosen, has rows again.
		assertTrue(AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return ((ListView) tvod.findViewById(R.id.tvod_programme_list)).getAdapter().getCount() > 0;
			}
		}));
		String start = ChannelTest.day(1, "yyMMdd") + "2000";
		ChannelTest.softwareEngine();
		AppRun.stream("http://tvod.video.example/auto/vtv3/medium_" + start + "-2359.m3u8", 4 * 3600 * 1000);
		AppRun.click(tvod, "Drama Hour");
		BasicPlayerActivity player = (BasicPlayerActivity) run.follow(tvod);
		assertEquals("http://tvod.video.example/auto/vtv3/medium_" + start + "-2359.m3u8", ChannelTest.waitForVideo(player, start));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(player.isVideoPlaying());
	}

	@Test
	public void lockedDayOffersPackageChange() throws Exception {
		// Sport HD is outside the Basic package, so all its days are locked.
		FragmentActivity tvod = openChannel(2);
		assertTrue(AppRun.waitForText(tvod, "Football Replay"));
		AppRun.click(tvod, "Football Replay");
		assertTrue(AppRun.waitForText(tvod, "This content is not available in your current package."));
		AppRun.click(tvod, "Change package");
		assertTrue(AppRun.waitForText(tvod, "90 days: 250.000 VND"));
	}
}
