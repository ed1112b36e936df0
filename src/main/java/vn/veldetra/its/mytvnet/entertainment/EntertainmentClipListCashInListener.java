/*
 * Dialog button handler for the clip list screen that dismisses the dialog, then opens
 * MainProfileActivity with a byte extra of 2 under the initial page index key.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

/**
 * xử lý phần nạp tiền
 * 
 * */
class EntertainmentClipListCashInListener implements
		DialogInterface.OnClickListener {
	final EntertainmentClipListActivity activity;

	EntertainmentClipListCashInListener(
			final EntertainmentClipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity, MainProfileActivity.class);
		// Stored as a byte extra, so the receiving screen must read it with getByteExtra to get
		// the 2 back.
		intent.putExtra("MainMovieActivity:initialPageIndex",
				(byte) 2);
		activity.startActivity(intent);
	}
}
