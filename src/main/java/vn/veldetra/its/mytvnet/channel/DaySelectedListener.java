/*
 * Stores the day picked in the spinner on the fragment and has the fragment load that day's
 * programme list; an empty selection does nothing.
 */
package vn.veldetra.its.mytvnet.channel;

import android.view.View;
import android.widget.AdapterView;

class DaySelectedListener implements AdapterView.OnItemSelectedListener {

	final TvodChannelDetailFragment fragment;

	DaySelectedListener(TvodChannelDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.selectedDay = position;
		fragment.getTvodProgrammeList();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
