/*
 * Click listener that sends the activation SMS to the mobile number, with the message text, both
 * held in the shared user session.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class SendSmsClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        MainApp.sendActiveSMS(MainApp.userSession.getSMSMobile(), MainApp.userSession.getSMSMessage());
    }

    SendSmsClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
