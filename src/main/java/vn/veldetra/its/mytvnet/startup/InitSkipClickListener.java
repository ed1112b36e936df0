/*
 * Click listener that clears the activity's firstCheck flag before refreshing the loading state,
 * so the refresh already sees the flag as false.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class InitSkipClickListener implements android.view.View.OnClickListener {
    final InitActivity activity;

    @Override
    public void onClick(View v) {
        activity.firstCheck = false;
        activity.refreshLoadingState();
    }

    InitSkipClickListener(InitActivity activity) {
        this.activity = activity;
    }
}
