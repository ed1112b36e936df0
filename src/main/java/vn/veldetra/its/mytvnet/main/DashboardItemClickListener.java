/*
 * Starts the activity whose Class the dashboard adapter returns for the tapped position, so every
 * adapter item must be an activity class or the cast fails.
 */
package vn.veldetra.its.mytvnet.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the screen of the picked dashboard tile.
 */
class DashboardItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	DashboardItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, (Class) activity.dashboardAdapter.getItem(position)));
	}
}
