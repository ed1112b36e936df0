/*
 * Dialog button handler that dismisses the dialog, then asks the clip list screen's fragment to
 * send the payment request.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.DialogInterface;

/**
 * xử lý phần payment
 * 
 * */
class EntertainmentClipListPaymentListener implements
		DialogInterface.OnClickListener {
	final EntertainmentClipListActivity activity;

	EntertainmentClipListPaymentListener(
			final EntertainmentClipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Skipped when the activity holds no fragment reference.
		if (activity.clipListFragment != null) {
			activity.clipListFragment.sendPayment();
		}
	}
}
