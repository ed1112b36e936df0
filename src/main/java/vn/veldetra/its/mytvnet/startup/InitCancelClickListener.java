/*
 * Click listener that leaves the startup activity through leaveActivity with false, where the
 * retry listener passes true.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class InitCancelClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        activity.leaveActivity(false);
    }

    InitCancelClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
