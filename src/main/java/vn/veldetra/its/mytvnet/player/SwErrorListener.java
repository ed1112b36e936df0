/*
 * Handles a Vitamio error once per fragment: the activity decides through onVideoError whether to
 * show an alert.
 */
package vn.veldetra.its.mytvnet.player;

import io.vov.vitamio.MediaPlayer;

import vn.veldetra.its.mytvnet.R;

class SwErrorListener implements MediaPlayer.OnErrorListener {
	final BasePlayerFragment fragment;

	SwErrorListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		if (!fragment.videoEnded) {
			// The alert shows only when onVideoError returns true; videoEnded is set either way,
			// so later errors are ignored.
			if (fragment.activity.onVideoError()) {
				// Error 200: not valid for progressive playback
				final int strId = (what == 200) ? R.string.VideoView_error_text_invalid_progressive_playback
						: R.string.VideoView_error_text_unknown;

				fragment.activity.showAlert(R.string.error, strId, -3);
			}

			fragment.videoEnded = true;
		}

		// Returning true marks the error as handled.
		return true;
	}
}
