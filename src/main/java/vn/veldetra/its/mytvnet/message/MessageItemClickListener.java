/*
 * Passes a tapped row's position to the activity's list selection, then redraws the list so the
 * adapter moves the highlight to the new row.
 */
package vn.veldetra.its.mytvnet.message;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        fragment.activity.onListItemSelected(position);
        fragment.adapter.notifyDataSetChanged();
    }
}
