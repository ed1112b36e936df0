/*
 * Triggers loading of the next results page as the grid scrolls near its end.
 */
package vn.veldetra.its.mytvnet.search;

import android.widget.AbsListView;

public class SearchScrollListener implements AbsListView.OnScrollListener {
    private int threshold = 5;
    final SearchListFragment fragment;

    public SearchScrollListener(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is the first visible index when scrolled fully down. With 41 rows and 12
        // visible it is 29, so a load fires once firstVisibleItem reaches 24.
        final int lastItem = totalItemCount - visibleItemCount;
        if (fragment.dataList == null) {
            return;
        }
        // load the next page when close to the end and the previous request is done
        if (lastItem <= firstVisibleItem + threshold && 
                fragment.dataList.getDataStatus() == 2) {
            // The next page number is the last loaded version plus one.
            fragment.getItemList(fragment.dataList.getVersionOfDataStatus() + 1);
        }
    }
}
