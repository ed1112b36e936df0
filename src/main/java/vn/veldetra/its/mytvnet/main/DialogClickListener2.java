package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 2 (app version expired): closes the main screen, as the start screen does.
 */
class DialogClickListener2 implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
