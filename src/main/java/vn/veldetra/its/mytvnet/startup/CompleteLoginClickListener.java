/*
 * Dialog button listener that, whichever button is pressed, hands control back to the
 * login-register activity to finish the login or registration flow.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.DialogInterface;

class CompleteLoginClickListener implements android.content.DialogInterface.OnClickListener {
    final LoginRegisterActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.completeLoginRegister();
    }

    CompleteLoginClickListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
