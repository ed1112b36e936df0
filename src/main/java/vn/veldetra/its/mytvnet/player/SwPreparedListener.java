/*
 * When the Vitamio player is ready, dismisses the loading dialogs, passes the duration and a
 * prepared notice to the activity, then starts playback.
 */
package vn.veldetra.its.mytvnet.player;

import io.vov.vitamio.MediaPlayer;

class SwPreparedListener implements MediaPlayer.OnPreparedListener {
	final BasePlayerFragment fragment;

	SwPreparedListener(final BasePlayerFragment inFragment) {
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
