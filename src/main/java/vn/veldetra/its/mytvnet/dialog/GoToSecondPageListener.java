/*
 * Moves the package change dialog's pager to the second page, index 1, with a smooth scroll.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class GoToSecondPageListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    GoToSecondPageListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        setup.pager.setCurrentItem(1, true);
    }
}
