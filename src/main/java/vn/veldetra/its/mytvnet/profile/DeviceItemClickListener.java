/*
 * Passes a tapped row's position to the host activity as the new selection, then redraws the list
 * so the highlighted background moves to that row.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceListFragment f;

	DeviceItemClickListener(DeviceListFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		f.activity.onListItemSelected(position);
		f.adapter.notifyDataSetChanged();
	}
}
