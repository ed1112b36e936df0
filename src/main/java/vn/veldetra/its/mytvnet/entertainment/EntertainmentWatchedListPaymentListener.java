/*
 * Dialog button handler for the watched list screen that dismisses the dialog and asks the list
 * fragment to send the payment request.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.R;

/**
 * xử lý phần payment
 * 
 * */
class EntertainmentWatchedListPaymentListener implements
		DialogInterface.OnClickListener {
	final EntertainmentWatchedListActivity activity;

	EntertainmentWatchedListPaymentListener(
			final EntertainmentWatchedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		// The fragment is looked up by id at click time, so the handler finds whichever instance
		// is attached now; it gets null if none is attached under that id.
		SimpleClipListFragment clipListFragment = (SimpleClipListFragment) activity
				.getSupportFragmentManager().findFragmentById(
						R.id.entertainment_clip_list_fragment);
		if (clipListFragment != null) {
			clipListFragment.sendPayment();
		}
	}
}
