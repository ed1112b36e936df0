/*
 * Forwards grid taps to the fragment's onItemClickListener, passing only the position; the tapped
 * view and the row id are ignored.
 */
package vn.veldetra.its.mytvnet.search;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchListFragment fragment;

    SearchItemClickListener(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        fragment.onItemClickListener(position);
    }
}
