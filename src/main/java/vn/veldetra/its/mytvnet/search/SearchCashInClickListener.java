package vn.veldetra.its.mytvnet.search;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

/**
 * Cash-in button of the "not enough money" dialog: opens the profile at its cash-in page (2).
 */
class SearchCashInClickListener implements DialogInterface.OnClickListener {
	final SearchResultActivity activity;

	SearchCashInClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity, MainProfileActivity.class);
		intent.putExtra("MainMovieActivity:initialPageIndex", (byte) 2);
		activity.startActivity(intent);
	}
}
