/*
 * Receives messages from the user-info service for the startup activity. A message whose what
 * field is 4 carries the raw user info, a time offset and a network status; the offset is stored,
 * then either a no-connection dialog is shown or the info is parsed.
 */
package vn.veldetra.its.mytvnet.startup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.DialogInfo;

class UserInfoHandler extends Handler {
    final InitActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                String userInfo = msg.getData().getString("user_info_raw");
                long deltaT = msg.getData().getLong("deltaT");
                String networkStatus = msg.getData().getString("network_status");
                // The offset is stored app-wide before the network check, so it is kept even when
                // there is no connection.
                MainApp.deltaT = deltaT;
                // A status of "0" shows the no-connection dialog with id 6, and user info is
                // parsed only for any other status.
                if (networkStatus.equals("0"))
                    activity.showResultDialog(new DialogInfo("InitActivity:LoadingResult", activity.getResources().getString(R.string.errormsg_no_connection), 6));
                else
                    activity.parseUserInfo(userInfo);
                Log.e("UserInfoService", userInfo);
                return;
        }
        // Messages with any other what value go to the default Handler handling.
        super.handleMessage(msg);
    }

    UserInfoHandler(InitActivity activity) {
        this.activity = activity;
    }
}
