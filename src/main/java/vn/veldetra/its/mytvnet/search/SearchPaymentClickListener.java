package vn.veldetra.its.mytvnet.search;

import android.content.DialogInterface;

/**
 * OK of the clip price dialog: sends the payment.
 */
class SearchPaymentClickListener implements DialogInterface.OnClickListener {
	final SearchResultActivity activity;

	SearchPaymentClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.sendEntertainmentPayment();
	}
}
