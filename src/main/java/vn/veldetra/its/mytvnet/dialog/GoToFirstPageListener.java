/*
 * Moves the package change dialog's pager to the first page with a smooth scroll.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class GoToFirstPageListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    GoToFirstPageListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        setup.pager.setCurrentItem(0, true);
    }
}
