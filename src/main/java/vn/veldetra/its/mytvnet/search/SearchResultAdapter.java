/*
 * Grid adapter that reads the fragment's item list for its row count and delegates view creation
 * to the fragment's getItemView.
 */
package vn.veldetra.its.mytvnet.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SearchResultAdapter extends BaseAdapter {
    final SearchListFragment fragment;

    protected SearchResultAdapter(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        if (fragment.dataList == null) {
            return 0;
        }
        // one extra row for the loading indicator while more data may follow
        if (fragment.dataList.getDataStatus() == 3) {
            return fragment.dataList.getCount();
        } else {
            return fragment.dataList.getCount() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position inside the fragment, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the items, or any row when there is no list, is the loading row
        // of type 1.
        if (fragment.dataList == null || position == fragment.dataList.getCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fragment.getItemView(position, convertView, parent);
    }
}
