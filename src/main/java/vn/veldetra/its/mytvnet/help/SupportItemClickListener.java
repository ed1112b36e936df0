package vn.veldetra.its.mytvnet.help;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener which is called every time user selects an item in ListView
 */
class SupportItemClickListener implements AdapterView.OnItemClickListener {
	final SupportListFragment fragment;
	
	SupportItemClickListener(SupportListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the list index. The redraw moves the highlight to
		// the new row.
		fragment.activity.onListItemSelected(position);
		fragment.adapter.notifyDataSetChanged();
	}
}
