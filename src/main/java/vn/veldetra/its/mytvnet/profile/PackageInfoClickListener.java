/*
 * On click, opens a web dialog titled with the package name. The dialog loads the package content
 * path for this product id with plugin=0 and is tagged PACKAGE_INFO in the activity's fragment
 * manager.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.dialog.WebContentDialog;
import vn.veldetra.its.mytvnet.network.UrlBuilder;

class PackageInfoClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    final PaymentPackage productPackage;

    PackageInfoClickListener(final UserDetailFragment fragment,
            final PaymentPackage productPackage) {
        this.fragment = fragment;
        this.productPackage = productPackage;
    }

    @Override
    public void onClick(final View v) {
        // PluginInfoClickListener builds the same path with plugin=1, so this flag is what
        // separates package content from plugin content.
        WebContentDialog.showNewDialogWithPostUrl(this.productPackage.getName(),
                UrlBuilder.getUrl(String.format("/mobile/package/content?product_id=%s&plugin=%d",
                        this.productPackage.getId(), 0)),
                this.fragment.getActivity().getSupportFragmentManager(), "PACKAGE_INFO");
    }

}
