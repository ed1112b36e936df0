/*
 * When the hardware player is ready, dismisses the loading dialogs, passes the duration in
 * milliseconds and a prepared notice to the activity, then starts playback.
 */
package vn.veldetra.its.mytvnet.player;

import android.media.MediaPlayer;

class HwPreparedListener implements MediaPlayer.OnPreparedListener {
	final BasePlayerFragment fragment;

	HwPreparedListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		fragment.activity.dismissAllDialogs();

		fragment.activity.setVideoDuration(mp.getDuration());

		fragment.activity.onVideoPrepared();

		mp.start();
	}
}
