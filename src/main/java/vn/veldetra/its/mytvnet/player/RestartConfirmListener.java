/*
 * Handles the restart prompt's positive button: it dismisses the dialog, stores the current
 * playback position, then fetches the URL and plays again.
 */
package vn.veldetra.its.mytvnet.player;

import android.app.Dialog;

import vn.veldetra.its.mytvnet.dialog.PositiveClickListener;

class RestartConfirmListener implements PositiveClickListener {
	final AdClipVideoPlayerActivity activity;

	RestartConfirmListener(AdClipVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogPositiveClick(Dialog dialog) {
		dialog.dismiss();
		activity.saveCurrentPosition();
		activity.getUrlAndPlay();
	}
}
