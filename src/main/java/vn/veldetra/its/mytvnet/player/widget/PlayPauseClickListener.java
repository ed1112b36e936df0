/*
 * Toggles playback on the host, which must be a BasicPlayerActivity: it pauses when playing and
 * resumes otherwise. The button image is not changed here.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.view.View;

import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;

class PlayPauseClickListener implements View.OnClickListener {

	final OverlayChannelController controller;

	PlayPauseClickListener(OverlayChannelController o) {
		controller = o;
	}

	@Override
	public void onClick(View v) {
		BasicPlayerActivity activity = (BasicPlayerActivity) controller
				.getContext();
		if (activity.isVideoPlaying()) {
			activity.pauseVideo();
		} else {
			activity.resumeVideo();
		}
	}
}
