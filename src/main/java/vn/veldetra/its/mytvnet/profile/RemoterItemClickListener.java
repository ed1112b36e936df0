/*
 * Makes the tapped row the activity's selected item, then tells the adapter to redraw the rows.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;
import android.widget.AdapterView;

class RemoterItemClickListener implements AdapterView.OnItemClickListener {

    final RemoterListFragment fragment;

    RemoterItemClickListener(final RemoterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        this.fragment.activity.onListItemSelected(position);
        this.fragment.adapter.notifyDataSetChanged();
    }

}
