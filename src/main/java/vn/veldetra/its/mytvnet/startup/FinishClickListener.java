/*
 * Click listener that closes the startup activity by calling its finish method when the view is
 * tapped.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    FinishClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
