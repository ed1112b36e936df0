/*
 * Opens a web content dialog titled with the package name. It posts to the package content URL
 * with the package id and plugin=0, at full width.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.network.UrlBuilder;

class ShowPackageInfoListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    final PaymentPackage packageItem;
    ShowPackageInfoListener(PackageChangeDialog setup, PaymentPackage packageItem){
        this.setup = setup;
        this.packageItem = packageItem;
    }

    @Override
    public void onClick(View view) {
        // The %s/%d format puts in the package id and a fixed 0 flag; UrlBuilder makes the full
        // URL from the path.
        WebContentDialog.showNewDialogWithPostUrl(packageItem.getName(),
                UrlBuilder.getUrl(String.format("/mobile/package/content?product_id=%s&plugin=%d",packageItem.getId(),0)),
                setup.getActivity().getSupportFragmentManager(),"PACKAGE_INFO");
    }
}
