/*
 * Service binding callbacks for the startup activity. On connect, the binder is wrapped in a
 * Messenger stored on the activity, and user info is requested at once. On disconnect, that
 * Messenger is cleared.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection implements ServiceConnection {
    final InitActivity activity;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        activity.requestUserInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.serviceMessenger = null;
    }

    MessengerServiceConnection(InitActivity activity) {
        this.activity = activity;
    }
}
