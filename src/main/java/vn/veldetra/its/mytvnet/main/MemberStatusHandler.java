/*
 * Turns each member status outcome into UI. An active status marks the member active and confirms
 * it, while debt or inactivity marks the member inactive after an alert. Login problems fall back
 * to the login screen, and the remaining states show a dialog through showErrorDialogAndExit. The
 * three paths that change member state also refresh the main menu adapter.
 */
package vn.veldetra.its.mytvnet.main;

import android.content.pm.PackageManager;
import android.text.Html;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.network.CheckMemberStatusListener;

/**
 * Error handler, after checking member status
 */
class MemberStatusHandler implements CheckMemberStatusListener
{
	final MainActivity activity;

	MemberStatusHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onMemberOK(String message)
	{
		// The member is marked active before the menu is notified, so the redraw happens after the
		// state change.
		activity.onMemberActive();
		activity.mainMenuAdapter.notifyDataSetChanged();
		activity.showAlert(R.string.information, message, -1, -1);
	}

	@Override
	public void onMemberInDebt(String message)
	{
		activity.mainMenuAdapter.notifyDataSetChanged();
		activity.showAlert(R.string.information, message, R.string.errormsg_member_in_debt, -1);
		activity.onMemberInactive();
	}

	@Override
	public void onMemberNotActive(String message)
	{
		activity.mainMenuAdapter.notifyDataSetChanged();
		// The SMS dialog needs both the telephony feature and a non-empty SMS number; otherwise a
		// plain alert is shown. Its positive button carries index 3.
		if (MainApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && MainApp.userSession.getSMSMobile().length() > 0)
		{
			AppDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setDialogType(DialogType.ALERT).setTitle(R.string.information)
					.setMessage(Html.fromHtml(message), R.string.errormsg_member_not_active)
					.setPositiveButton(R.string.send_sms, 3).setNeutralButton(R.string.skip).show();
		}
		else
		{
			activity.showAlert(R.string.information, Html.fromHtml(message), R.string.errormsg_member_not_active, -1);
		}
		activity.onMemberInactive();
	}

	@Override
	public void onDeviceNotExist(String message)
	{
		// When showAlert returns false, the login screen is opened directly instead.
		if (!activity.showAlert(R.string.information, message, -1, 0))
			activity.showLoginScreen(false);
	}

	@Override
	public void onMemberMustRelogin(String message)
	{
		activity.showAlert(R.string.information, message, R.string.errormsg_member_must_relogin, 1);
	}

	@Override
	public void onMemberMustLogin(String message)
	{
		if (!activity.showAlert(R.string.information, message, -1, 0))
			activity.showLoginScreen(false);
	}

	@Override
	public void onAppVersionExpired(String message)
	{
		activity.showAlert(R.string.error, message, R.string.errormsg_app_expired, 2);
	}

	@Override
	public void onMemberNotExists(String message)
	{
		activity.showErrorDialogAndExit(message, R.string.errormsg_member_not_exists);
	}

	@Override
	public void onMemberIsLocked(String message)
	{
		activity.showErrorDialogAndExit(message, R.string.errormsg_member_locked);
	}

	@Override
	public void onDeviceNotActive(String message)
	{
		activity.showErrorDialogAndExit(message, R.string.errormsg_device_not_active);
	}

	@Override
	public void onError(byte errorCode, String message)
	{
		// Codes 1 to 4 each pick a specific message resource. Any other code, including 0, uses
		// the general one, and every branch goes through showErrorDialogAndExit.
		switch (errorCode)
		{
		case 1:
			activity.showErrorDialogAndExit(message, R.string.errormsg_no_connection);
			break;
		case 2:
			activity.showErrorDialogAndExit(message, R.string.errormsg_connection_timeout);
			break;
		case 3:
			activity.showErrorDialogAndExit(message, R.string.errormsg_server_error);
			break;
		case 4:
			activity.showErrorDialogAndExit(message, R.string.errormsg_server_response);
			break;
		default:
			activity.showErrorDialogAndExit(message, R.string.errormsg_general);
		}
	}
}
