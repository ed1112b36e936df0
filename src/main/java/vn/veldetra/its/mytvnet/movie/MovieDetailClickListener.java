/*
 * Sends a click on the attached view to MovieDetailActivity.requestPlayOrPay.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;
import android.view.View.OnClickListener;

class MovieDetailClickListener implements OnClickListener {
	final MovieDetailActivity activity;

	MovieDetailClickListener(MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestPlayOrPay();
	}
}
