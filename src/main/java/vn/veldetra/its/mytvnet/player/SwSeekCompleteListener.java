/*
 * Dismisses the loading indicator that BasePlayerFragment.seekTo shows before a Vitamio seek.
 */
package vn.veldetra.its.mytvnet.player;

import io.vov.vitamio.MediaPlayer;

class SwSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final BasePlayerFragment fragment;

	SwSeekCompleteListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		fragment.activity.dismissAllDialogs();
	}
}
