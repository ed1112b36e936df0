/*
 * On a hardware player error, asks the activity once to rebuild the fragment with the Vitamio
 * software decoder, guarded by videoEnded.
 */
package vn.veldetra.its.mytvnet.player;

import android.media.MediaPlayer;

class HwErrorListener implements MediaPlayer.OnErrorListener {
	final BasePlayerFragment fragment;

	HwErrorListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		if (!fragment.videoEnded) {
			// Restart this fragment with the Vitamio software decoder
			fragment.restartFragment(fragment.url, fragment.useMediaControl,
					true, false, fragment.videoLayout, fragment.videoRatio);

			fragment.videoEnded = true;
		}

		// Returning true marks the error as handled.
		return true;
	}
}
