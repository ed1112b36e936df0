/*
 * On click, sends an activation SMS, taking both the target number and the message text from the
 * current user session.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class SendActiveSmsClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    SendActiveSmsClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        MainApp.sendActiveSMS(MainApp.userSession.getSMSMobile(), MainApp.userSession.getSMSMessage());
    }

}
