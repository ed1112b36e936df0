/*
 * Click listener that resumes the startup sequence by calling the activity's continueInit when the
 * view is tapped.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class InitContinueClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        activity.continueInit();
    }

    InitContinueClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
