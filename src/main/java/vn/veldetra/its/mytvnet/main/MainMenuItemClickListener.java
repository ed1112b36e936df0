/*
 * Handles taps in the drawer list: closes the drawer first, then runs the action of the entry at
 * the tapped position, if that entry has one.
 */
package vn.veldetra.its.mytvnet.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the drawer and runs the action of the picked entry.
 */
class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.drawerLayout.closeDrawer(activity.mainMenuList);
		DashboardItem item = activity.mainMenuAdapter.getItem(position);
		if (item.action != null)
			item.action.execute();
	}
}
