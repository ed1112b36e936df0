/*
 * Sends the pager to page 1 when the session's plugin list has entries, else to page 0. This
 * matches SetupPagerAdapter, which has a plugin page only in that case.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class GoToPluginOrFirstPageListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    GoToPluginOrFirstPageListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        if (MainApp.userSession.packagePluginData.getPluginList().getCount() > 0)
            setup.pager.setCurrentItem(1, true);
        else
            setup.pager.setCurrentItem(0, true);
    }
}
