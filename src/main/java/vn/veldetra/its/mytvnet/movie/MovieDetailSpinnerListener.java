/*
 * Stores the position of the picked partition in MovieDetailActivity.selectedPartition; clearing
 * the selection leaves the last value in place.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class MovieDetailSpinnerListener implements OnItemSelectedListener {
	final MovieDetailActivity activity;

	MovieDetailSpinnerListener(MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedPartition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
