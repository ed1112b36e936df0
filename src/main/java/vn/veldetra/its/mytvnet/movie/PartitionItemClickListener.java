/*
 * Handles a pick in the partition dialog: it saves the playing position, marks the row as
 * selected, asks MoviePlayerActivity to play that 0-based partition index, and then closes the
 * dialog.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;
import android.widget.AdapterView;

class PartitionItemClickListener implements AdapterView.OnItemClickListener {
	final PartitionSelectionFragment dialog;
	
	PartitionItemClickListener(PartitionSelectionFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((MoviePlayerActivity)dialog.getActivity()).saveCurrentPosition();
		dialog.partitionAdapter.setSelectedPosition(position);
		((MoviePlayerActivity)dialog.getActivity()).getUrlAndPlay(position);
		dialog.dismiss();
	}

}
