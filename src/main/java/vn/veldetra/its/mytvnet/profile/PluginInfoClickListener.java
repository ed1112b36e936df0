/*
 * On click, opens a web dialog titled with the plugin's name. The dialog loads the shared package
 * content path with this plugin's id and plugin=1, and is tagged PACKAGE_INFO in the activity's
 * fragment manager.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.dialog.WebContentDialog;
import vn.veldetra.its.mytvnet.network.UrlBuilder;

class PluginInfoClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    final PluginItem plugin;

    PluginInfoClickListener(final UserDetailFragment fragment, final PluginItem plugin) {
        this.fragment = fragment;
        this.plugin = plugin;
    }

    @Override
    public void onClick(final View v) {
        // %s inserts the id text as given and %d prints the fixed flag. For example, id P1 gives
        // product_id=P1&plugin=1.
        WebContentDialog.showNewDialogWithPostUrl(this.plugin.getName(),
                UrlBuilder.getUrl(String.format("/mobile/package/content?product_id=%s&plugin=%d",
                        this.plugin.getId(), 1)),
                this.fragment.getActivity().getSupportFragmentManager(), "PACKAGE_INFO");
    }

}
