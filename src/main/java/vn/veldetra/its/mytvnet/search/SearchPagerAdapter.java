/*
 * Pager for two search tabs: position 0 is movies and position 1 is entertainment. Each fragment
 * the pager instantiates is recorded per position in a SparseArray until destroyItem, so
 * getRegisteredFragment can reach a live tab's fragment.
 */
package vn.veldetra.its.mytvnet.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds only fragments between instantiateItem and destroyItem.
     */
    final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    final SearchResultActivity activity;

    public SearchPagerAdapter(SearchResultActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
        case 0:
            title = MainApp.getResource().getString(R.string.title_activity_main_movie);
            break;
        case 1:
            title = MainApp.getResource().getString(R.string.title_activity_main_entertainment);
            break;
        // Positions past 1 get an empty title; since getCount returns 2, the pager never asks for
        // them.
        default:
            break;
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
        case 0:
            return new MovieSearchFragment();
        case 1:
            return new EntertainmentSearchFragment();
        default:
            // Fallback of a plain Fragment with no content.
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds without calling getItem,
        // so registering here covers both new and restored tabs.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
