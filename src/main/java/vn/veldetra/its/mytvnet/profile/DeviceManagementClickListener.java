/*
 * On click, opens DeviceManagementActivity and passes the session's current device id under the
 * extra key "BaseListDetailActivity:mPreSelectedId".
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.Intent;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class DeviceManagementClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    DeviceManagementClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.fragment.activity, DeviceManagementActivity.class);
        intent.putExtra("BaseListDetailActivity:mPreSelectedId",
                MainApp.userSession.getDeviceId());
        this.fragment.startActivity(intent);
    }

}
