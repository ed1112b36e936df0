package vn.veldetra.its.mytvnet.player;

import android.content.DialogInterface;

class StopPointClickListener implements DialogInterface.OnClickListener {
	final AdClipVideoPlayerActivity activity;

	StopPointClickListener(AdClipVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// stopPointSeconds is multiplied by 1000, so 90 becomes 90000. It is then reset so later
		// confirmations do not reuse it.
		activity.savedPosition = activity.stopPointSeconds * 1000;
		activity.seekVideoTo((int) activity.savedPosition);
		activity.stopPointSeconds = 0;
		dialog.dismiss();
	}
}
