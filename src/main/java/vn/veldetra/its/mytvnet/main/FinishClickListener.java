package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 2 (app version expired): closes the main screen, as the start screen does.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FinishClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
