/*
 * Toggles one plugin's selection in both the tapped view and the session's plugin model. It then
 * refreshes the package dialog's summary.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.PluginItem;

class PluginSelectListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    PluginSelectListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must be an Integer index into the session's plugin list.
        int index = (Integer)view.getTag();
        PluginItem item = (PluginItem) MainApp.userSession.packagePluginData.getPluginList().getChildFromPosition(index);
        // An index with no plugin leaves the view and summary unchanged.
        if (item != null) {
            if (view.isSelected()) {
                view.setSelected(false);
                item.setSelected(false);
            }
            else{
                view.setSelected(true);
                item.setSelected(true);
            }
            setup.updateSummary(true);
        }
    }
}
