/*
 * Maps each outcome of the startup member-status check to the startup activity's next step: a
 * result dialog tagged InitActivity:LoadingResult, proceeding, leaving, or an error dialog
 * followed by exit. Most handlers show the server message when it is non-empty and otherwise fall
 * back to a string resource. A number is passed to DialogInfo with each message, the same kind of
 * id that the skip and send-SMS buttons pair with as 3 and 5. Every error code offers a retry
 * button with id 4, and the codes differ only in their fallback text.
 */
package vn.veldetra.its.mytvnet.startup;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.DialogInfo;
import vn.veldetra.its.mytvnet.network.CheckMemberStatusListener;

class InitMemberCallback implements CheckMemberStatusListener {
    final InitActivity activity;

    @Override
    public void onMemberOK(String message) {
        // An empty message means there is nothing to show, so startup proceeds at once; a
        // non-empty one is first shown in a dialog with id 3.
        if (message.length() > 0)
            activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message, 3));
        else
            activity.proceed();
    }

    @Override
    public void onMemberInDebt(String message) {
        // A member in debt always sees a dialog, with the member-in-debt text used when the server
        // sent no message.
        activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_member_in_debt), 3));
    }

    @Override
    public void onMemberNotActive(String message) {
        // The send-SMS choice is offered only when the device has telephony and the session holds
        // a non-empty SMS number. The skip and send-SMS buttons map in order to ids 3 and 5.
        if (MainApp.getInstance().getPackageManager().hasSystemFeature("android.hardware.telephony") && MainApp.userSession.getSMSMobile().length() > 0) {
            String buttons[] = {MainApp.getResource().getString(R.string.skip), MainApp.getResource().getString(R.string.send_sms)};
            int ids[] = {3, 5};
            activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_member_not_active), buttons, ids));
        } else {
            // Without telephony or an SMS number, the same message is shown with the single id 3.
            activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_member_not_active), 3));
        }
    }

    @Override
    public void onDeviceNotExist(String message) {
        // Unlike most handlers, an empty message has no fallback text here; the activity is left
        // directly through leaveActivity with false.
        if (message.length() > 0)
            activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message, 0));
        else
            activity.leaveActivity(false);
    }

    @Override
    public void onMemberMustRelogin(String message) {
        // A forced relogin shows the server message, or the must-relogin text, with id 1.
        activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_member_must_relogin), 1));
    }

    @Override
    public void onMemberMustLogin(String message) {
        // Follows the same pattern as onDeviceNotExist: a non-empty message is shown with id 0,
        // and an empty one leaves the activity.
        if (message.length() > 0)
            activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message, 0));
        else
            activity.leaveActivity(false);
    }

    @Override
    public void onAppVersionExpired(String message) {
        // An expired app version shows the server message, or the app-expired text, with id 2.
        activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_app_expired), 2));
    }

    @Override
    public void onMemberNotExists(String message) {
        // These three handlers pass both the server message and a fallback resource id, and
        // showErrorDialogAndExit chooses between them.
        activity.showErrorDialogAndExit(message, R.string.errormsg_member_not_exists);
    }

    @Override
    public void onMemberIsLocked(String message) {
        activity.showErrorDialogAndExit(message, R.string.errormsg_member_locked);
    }

    @Override
    public void onDeviceNotActive(String message) {
        activity.showErrorDialogAndExit(message, R.string.errormsg_device_not_active);
    }

    @Override
    public void onError(byte code, String message) {
        // Codes 1 to 4 choose the no-connection, timeout, server-error and server-response
        // fallback texts in that order. Any other code, including 0, gets the general error text.
        switch (code) {
            default:
                activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_general), R.string.retry, 4));
                break;

            case 1:
                activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_no_connection), R.string.retry, 4));
                break;

            case 2:
                activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_connection_timeout), R.string.retry, 4));
                break;

            case 3:
                activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_server_error), R.string.retry, 4));
                break;

            case 4:
                activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", message.length() > 0 ? message : activity.getResources().getText(R.string.errormsg_server_response), R.string.retry, 4));
                break;
        }
    }

    InitMemberCallback(InitActivity activity) {
        this.activity = activity;
    }
}
