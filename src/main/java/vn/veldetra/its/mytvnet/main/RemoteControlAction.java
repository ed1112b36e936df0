package vn.veldetra.its.mytvnet.main;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.dialog.RemoteConnectionStatusDialog;
import vn.veldetra.its.mytvnet.dialog.StbSelectionDialogFragment;

/**
 * Drawer entry for remote control: a TV shows its connection status, a phone or tablet looks for
 * set-top boxes to connect to.
 */
class RemoteControlAction implements MenuItemAction {
	final MainActivity activity;

	RemoteControlAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		if (MainApp.isAndroidTV(activity.sharedPreferences))
			RemoteConnectionStatusDialog.showNewDialog(activity.getSupportFragmentManager(), activity.sharedPreferences);
		else
			StbSelectionDialogFragment.showNewDialog(activity.getSupportFragmentManager());
	}
}
