/*
 * Drawer action that starts the stored screen class with a plain explicit intent and no extras.
 * MainMenuAdapter uses it for the profile, help and about entries.
 */
package vn.veldetra.its.mytvnet.main;

import android.content.Intent;

/**
 * Drawer entry that opens another screen.
 */
class OpenScreenAction implements MenuItemAction {
	final MainActivity activity;
	final Class activityClass;

	OpenScreenAction(MainActivity activity, Class activityClass) {
		this.activity = activity;
		this.activityClass = activityClass;
	}

	@Override
	public void execute() {
		activity.startActivity(new Intent(activity, activityClass));
	}
}
