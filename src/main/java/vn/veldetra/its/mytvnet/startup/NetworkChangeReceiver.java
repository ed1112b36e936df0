/*
 * Broadcast receiver that logs a warning and has the startup activity request user info again each
 * time a broadcast it is registered for arrives.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NetworkChangeReceiver extends BroadcastReceiver {
    final InitActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("UserInfoService", "Network Type Changed");
        activity.requestUserInfo();
    }

    NetworkChangeReceiver(InitActivity activity) {
        this.activity = activity;
    }
}
