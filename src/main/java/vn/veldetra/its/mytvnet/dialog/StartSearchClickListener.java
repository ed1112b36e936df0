/*
 * Submits the package change when the start button is clicked.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class StartSearchClickListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    StartSearchClickListener(PackageChangeDialog setup) {
        this.setup =setup;
    }

    @Override
    public void onClick(View view) {
        setup.submitPackageChange();
    }
}
