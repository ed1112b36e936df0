package vn.veldetra.its.mytvnet.main;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;

/**
 * Drawer entry for logging out. It is refused while a remote control is connected; otherwise the
 * user confirms with button 4.
 */
class LogoutAction implements MenuItemAction {
	final MainActivity activity;

	LogoutAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		if (MainApp.isHavingTCPConnection()) {
			activity.showAlert(R.string.information, R.string.msg_must_disconnect_remote_control, -1);
		} else {
			AppDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setDialogType(DialogType.ALERT).setCancelableOnTouchOutside(true)
					.setIndexCancelListener(-3).setTitle(R.string.logout_account).setMessage(R.string.msg_logout_account)
					.setPositiveButton(R.string.logout, 4).setNeutralButton(R.string.cancel).show();
		}
	}
}
