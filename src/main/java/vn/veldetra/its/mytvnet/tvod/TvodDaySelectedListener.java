/*
 * Records the spinner's chosen day in the detail fragment and asks it to load that day's
 * programmes.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.view.View;
import android.widget.AdapterView;

/**
 *	Listener to handle selected day change 
 */
class TvodDaySelectedListener implements AdapterView.OnItemSelectedListener {
	final TvodChannelDetailFragment owner;
	
	TvodDaySelectedListener(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored before loadProgrammes runs. The schedule adapter and item click listener compare
		// this index against getTVODDays.
		owner.selectedDayIndex = position;

		owner.loadProgrammes();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing		
	}
}
