/*
 * On click, shows PackageChangeDialog through the fragment's own fragment manager, under the tag
 * "ProfileDetailFragment:packageListDialog".
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;

class PackageListClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    PackageListClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        PackageChangeDialog.showNewDialog(this.fragment.getFragmentManager(),
                "ProfileDetailFragment:packageListDialog");
    }

}
