/*
 * Moves the package change dialog's pager to the third page, index 2, with a smooth scroll.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class GoToThirdPageListener implements View.OnClickListener {
    final PackageChangeDialog setup;
    GoToThirdPageListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        setup.pager.setCurrentItem(2, true);
    }
}
