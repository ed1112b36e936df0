package vn.veldetra.its.mytvnet.player;

import android.media.MediaPlayer;

/**
 * A position of 0 or less at completion is treated as a failed start and triggers the Vitamio
 * fallback whatever videoEnded is. Otherwise completion is reported once.
 */
class HwCompletionListener implements MediaPlayer.OnCompletionListener {
	final BasePlayerFragment fragment;

	HwCompletionListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// If playback never advanced, restart to use software decoder
		if (fragment.getCurrentTime() <= 0) {
			// Restart to using Software decode
			fragment.restartFragment(fragment.url, fragment.useMediaControl,
					true, false, fragment.videoLayout, fragment.videoRatio);
		} else if (!fragment.videoEnded) {
			fragment.activity.onVideoCompleted();

			fragment.videoEnded = true;
		}
	}
}
