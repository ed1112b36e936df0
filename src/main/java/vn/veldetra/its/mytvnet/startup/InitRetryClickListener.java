/*
 * Click listener that leaves the startup activity through leaveActivity with true, where the
 * cancel listener passes false.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class InitRetryClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        activity.leaveActivity(true);
    }

    InitRetryClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
