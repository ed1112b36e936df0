/*
 * Refreshes the package dialog's summary with flag false when a page past index 1 is selected.
 * With only two pages, selecting page 1 does not trigger it.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PackageChangeDialog setup;
    PageChangeListener(PackageChangeDialog setup){
        this.setup = setup;
    }
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        if (i > 1){
            setup.updateSummary(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
