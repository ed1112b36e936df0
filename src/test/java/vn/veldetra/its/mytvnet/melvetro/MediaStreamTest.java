/*
 * Tests the ad SDK demo's stream screen. setUp starts MediaStream, finds its VideoView and builds
 * an Engine. prepared gives the shadow a 120-second duration and calls the view's prepared
 * listener with the Engine, so the screen sees a ready stream. The tests then drive the buttons,
 * touches on the progress bar, buffering updates and error callbacks, and read the resulting state
 * back from ShadowVideoView and the screen's views.
 */
package vn.veldetra.its.mytvnet.melvetro;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import vn.melvetro.test.BannerActivity;
import vn.melvetro.test.MediaStream;
import vn.veldetra.its.mytvnet.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK demo's stream player; the test plays the device's media engine. */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {
	private Activity player;
	private VideoView video;
	private Engine engine;

	/** The decoder's player: a 640x360 stream whose buffering the test reports. */
	static class Engine extends MediaPlayer {
		OnBufferingUpdateListener buffering;

		@Override
		public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
			// Keeping the listener lets the test push buffering percentages itself.
			buffering = listener;
		}

		@Override
		public int getVideoWidth() {
			return 640;
		}

		@Override
		public int getVideoHeight() {
			return 360;
		}
	}

	@Before
	public void setUp() throws Exception {
		player = new AppRun().start(MediaStream.class, new Intent(RuntimeEnvironment.getApplication(), MediaStream.class));
		video = (VideoView) player.findViewById(2131034131);
		engine = new Engine();
	}

	private void prepared() {
		ShadowVideoView shadow = shadowOf(video);
		// 120000 ms is the duration that the screen shows as 2:00.
		shadow.setDuration(120000);
		shadow.getOnPreparedListener().onPrepared(engine);
		// Runs the work the prepared listener posted, such as starting playback and updating the
		// time label.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void playsPausesAndSeeksTheStream() throws Exception {
		assertEquals("http://www.mp4point.com/downloads/8554afb579d0.mp4", shadowOf(video).getVideoURIString());
		prepared();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals("2:00", ((TextView) player.findViewById(2131034138)).getText().toString());
		AppRun.click(player, "Pause");
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		AppRun.click(player, "Play");
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		ProgressBar bar = (ProgressBar) player.findViewById(2131034132);
		// With 50 % buffered of 120000 ms, seeks can go no further than 60000 ms.
		engine.buffering.onBufferingUpdate(engine, 50);
		// A touch at a quarter of the bar's width seeks to 120000 / 4 = 30000 ms, and the bar then
		// shows 25.
		touch(bar, bar.getWidth() / 4);
		assertEquals(30000, video.getCurrentPosition());
		assertEquals(25, bar.getProgress());
		// Seeking stops at what has been buffered.
		touch(bar, bar.getWidth() * 3 / 4);
		// Three quarters of the bar would be 90000 ms, but the 50 % buffered limit holds the
		// position at 60000 ms.
		assertEquals(60000, video.getCurrentPosition());
		AppRun.click(player, "Stop");
		// Stop resets the position and the bar to 0 and leaves the view paused, with the label
		// back at 0:00 and the button reading Play.
		assertEquals(0, video.getCurrentPosition());
		assertEquals(0, bar.getProgress());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		assertTrue(AppRun.screen(player).startsWith("0:00 | Play |"));
	}

	private static void touch(View v, float x) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent, at y = 5 with no meta state, so the bar has to seek on the
		// down event alone.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0);
		v.dispatchTouchEvent(down);
	}

	@Test
	public void returnsToTheBannerListFifteenSecondsAfterTheStreamIsReady() throws Exception {
		prepared();
		// Idling 14 s and then 1 more second brackets the delay: the screen is not finishing 14 s
		// after prepared, and it is finishing by 15 s.
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertFalse(player.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(player.isFinishing());
		assertEquals(BannerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStreamErrorReturnsToTheBannerList() throws Exception {
		// The error arrives without prepared having been called, and it alone ends the screen and
		// starts BannerActivity.
		shadowOf(video).getOnErrorListener().onError(engine, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(player.isFinishing());
		assertEquals(BannerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}
}
