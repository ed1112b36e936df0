/*
 * Mirrors a visibility change onto the activity's overlay controller: hidden hides the controls,
 * visible shows them with true passed to showControl.
 */
package vn.veldetra.its.mytvnet.player;

import vn.veldetra.its.utils.fullscreen.VisibilityListener;

class VideoControlVisibilityListener implements VisibilityListener {
	final VideoPlayerActivity activity;

	VideoControlVisibilityListener(final VideoPlayerActivity inActivity) {
		activity = inActivity;
	}

	@Override
	public void onVisibilityChange(final boolean visible) {
		if (!visible) {
			activity.overlayController.hideControl();
		} else {
			activity.overlayController.showControl(true);
		}
	}
}
