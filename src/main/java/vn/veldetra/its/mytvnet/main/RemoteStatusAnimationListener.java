package vn.veldetra.its.mytvnet.main;

import android.view.animation.Animation;

/**
 * Hides the remote status overlay once its picture has reached the icon.
 */
class RemoteStatusAnimationListener implements Animation.AnimationListener {
	final RemoteStatusOverlay overlay;

	RemoteStatusAnimationListener(RemoteStatusOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		overlay.hide();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
