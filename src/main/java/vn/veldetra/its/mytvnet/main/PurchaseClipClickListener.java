package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

/**
 * Button 5 (clip price accepted, see PaymentInfoHandler): buys the clip.
 */
class PurchaseClipClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	PurchaseClipClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.purchaseClip();
	}
}
