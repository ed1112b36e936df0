package vn.veldetra.its.mytvnet.main;

import android.view.View;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MediaGroup;

/**
 * Checks the payment of a dashboard clip. The button's tags give its row and column in the
 * dashboard data, so the clip can be found again to play it.
 */
class ClipClickListener implements View.OnClickListener {
	final MainActivity activity;
	final MediaGroup clip;

	ClipClickListener(MainActivity activity, MediaGroup clip) {
		this.activity = activity;
		this.clip = clip;
	}

	@Override
	public void onClick(View v) {
		int row = (Integer) v.getTag(R.id.TAG_DASHBOARD_EXTRA_ROW);
		int column = (Integer) v.getTag(R.id.TAG_DASHBOARD_EXTRA_COLUMN);
		activity.checkClipPayment(clip.getId(), row, column);
	}
}
