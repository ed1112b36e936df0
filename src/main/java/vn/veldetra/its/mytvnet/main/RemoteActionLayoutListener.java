package vn.veldetra.its.mytvnet.main;

import android.view.ViewTreeObserver;

/**
 * Keeps the remote status overlay aimed at the remote status icon whenever the action bar is laid
 * out again.
 */
class RemoteActionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;

	RemoteActionLayoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.remoteStatusOverlay != null && activity.remoteActionView != null)
			activity.remoteStatusOverlay.setTarget(activity.remoteActionView);
	}
}
