package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

/**
 * Button 6 (out of money, see ClipPlayHandler): opens the cash-in page of the profile.
 */
class CashInClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CashInClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity, MainProfileActivity.class);
		// Page index 2 of the profile is cash-in; the extra is read as a byte.
		intent.putExtra("MainMovieActivity:initialPageIndex", (byte) 2);
		activity.startActivity(intent);
	}
}
