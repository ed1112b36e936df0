/*
 * Uses each video size change only to re-read the player's duration and pass it to the activity;
 * width and height are ignored.
 */
package vn.veldetra.its.mytvnet.player;

import android.media.MediaPlayer;

class HwVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final BasePlayerFragment fragment;

	HwVideoSizeListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public void onVideoSizeChanged(final MediaPlayer mp, final int width,
			final int height) {
		// Just for update video duration
		fragment.activity.onVideoDurationUpdated(mp.getDuration());
	}
}
