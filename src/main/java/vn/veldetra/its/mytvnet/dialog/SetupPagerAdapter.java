/*
 * Pager for the package change dialog. Page 0 lists packages, then comes a plugin page when the
 * session has plugins, and the last page confirms. The count and the meaning of index 1 both
 * depend on the plugin list. The confirm page sets the dialog's initialized flag when it is built
 * and clears it when it is destroyed.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class SetupPagerAdapter extends PagerAdapter {
    final PackageChangeDialog setup;

    public SetupPagerAdapter(PackageChangeDialog setup) {
        super();
        this.setup = setup;
    }

    @Override
    public int getCount() {
        // With plugins the pages are package, plugin and confirm (3); without plugins the pages
        // are package and confirm (2).
        return (MainApp.userSession.packagePluginData.getPluginList().getCount() > 0) ? 3 : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as its key.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return MainApp.getResource().getString(R.string.step) + " 1";
            case 1:
                // With no plugins, case 1 falls through to default, so index 1 is titled as the
                // confirm step.
                if (MainApp.userSession.packagePluginData.getPluginList().getCount() > 0)
                    return MainApp.getResource().getString(R.string.step) + " 2";
            default:
                return MainApp.getResource().getString(R.string.confirm);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position){
            case 0: // First page - Package selection
                view = setup.createPackageListView();
                break;
            case 1: // Second page - Plugin selection if there are one
                // Falls through to the confirm view when there are no plugins, making index 1 the
                // confirm page.
                if (MainApp.userSession.packagePluginData.getPluginList().getCount() > 0) {
                    view = setup.createPluginListView();
                    break;
                }
            default: // Third page - Confirm view
                // Set just before the confirm view is created; destroyItem clears it again when
                // that page is removed.
                setup.initialized = true;
                view = setup.createConfirmView();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the flag only for the confirm page. That is index 2, or index 1 when there are no
        // plugins, matching the layout in instantiateItem.
        if (position > 1 || (position == 1 && MainApp.userSession.packagePluginData.getPluginList().getCount() <= 0))
            setup.initialized = false;
    }
}
