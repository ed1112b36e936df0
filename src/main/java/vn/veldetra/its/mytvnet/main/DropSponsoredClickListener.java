package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 8 (before message of a sponsored product cancelled): drops the pending product.
 */
class DropSponsoredClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DropSponsoredClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.mediaProductData = null;
	}
}
