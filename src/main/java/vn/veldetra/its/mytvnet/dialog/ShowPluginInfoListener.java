/*
 * Opens a web content dialog titled with the plugin name. It posts to the same content URL with
 * the plugin id and plugin=1, at full width.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.network.UrlBuilder;

class ShowPluginInfoListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    final PluginItem pluginItem;
    ShowPluginInfoListener(PackageChangeDialog setup, PluginItem pluginItem){
        this.setup = setup;
        this.pluginItem = pluginItem;
    }
    @Override
    public void onClick(View view) {
        // Matches ShowPackageInfoListener except for the flag 1, so the same endpoint serves
        // plugin details.
        WebContentDialog.showNewDialogWithPostUrl(pluginItem.getName(),
                UrlBuilder.getUrl(String.format("/mobile/package/content?product_id=%s&plugin=%d", pluginItem.getId(), 1)),
                setup.getActivity().getSupportFragmentManager(), "PACKAGE_INFO");
    }
}
