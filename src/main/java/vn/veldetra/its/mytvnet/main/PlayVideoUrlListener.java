/*
 * Takes the URL typed into the text input dialog, closes the dialog and starts the video player
 * with it.
 */
package vn.veldetra.its.mytvnet.main;

import android.app.Dialog;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.dialog.TextInputListener;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

/**
 * Developer menu: plays the URL typed into the dialog.
 */
class PlayVideoUrlListener implements TextInputListener {
	final MainActivity activity;

	PlayVideoUrlListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogPositiveClick(Dialog dialog, String value) {
		dialog.dismiss();
		// An empty or null value only closes the dialog. Any other text is passed on as the URL
		// without checks.
		if (!TextUtils.isEmpty(value))
			VideoPlayerActivity.startActivity(activity, value);
	}
}
