/*
 * Reports Vitamio playback completion to the activity once, as videoEnded blocks repeats; unlike
 * the hardware listener it never restarts the fragment.
 */
package vn.veldetra.its.mytvnet.player;

import io.vov.vitamio.MediaPlayer;

class SwCompletionListener implements MediaPlayer.OnCompletionListener {
	final BasePlayerFragment fragment;

	SwCompletionListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		if (!fragment.videoEnded) {
			fragment.activity.onVideoCompleted();

			fragment.videoEnded = true;
		}
	}
}
