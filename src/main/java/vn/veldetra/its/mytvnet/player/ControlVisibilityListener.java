/*
 * Shows the player overlay controls when the fullscreen helper reports that it became visible, and
 * hides them when it did not.
 */
package vn.veldetra.its.mytvnet.player;

import vn.veldetra.its.utils.fullscreen.VisibilityListener;

class ControlVisibilityListener implements VisibilityListener {
	final AdClipVideoPlayerActivity activity;

	ControlVisibilityListener(AdClipVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChange(boolean visible) {
		if (!visible)
			activity.overlayController2.hideControl();
		else
			activity.overlayController2.showControl(false);
	}
}
