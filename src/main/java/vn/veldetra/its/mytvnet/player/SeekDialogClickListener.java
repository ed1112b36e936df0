package vn.veldetra.its.mytvnet.player;

import android.content.DialogInterface;

/**
 * Seeks the video to the saved stop point when the dialog button is clicked
 */
class SeekDialogClickListener implements DialogInterface.OnClickListener {
	final VideoPlayerActivity activity; // The VideoPlayerActivity instance

	/** Construct handler based on the VideoPlayerActivity instance. */
	SeekDialogClickListener(final VideoPlayerActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// stopPointSeconds is in seconds and positions are in milliseconds, e.g. 90 s becomes
		// 90000 ms.
		activity.savedPosition = activity.stopPointSeconds * 1000;

		// The int cast holds up to about 24.8 days of milliseconds.
		activity.seekVideoTo((int) activity.savedPosition);

		// After seek-ed, reset seek point
		activity.stopPointSeconds = 0;

		dialog.dismiss();
	}
}
