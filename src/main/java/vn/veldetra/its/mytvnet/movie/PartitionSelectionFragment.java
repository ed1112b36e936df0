/*
 * Dialog that lists a movie's partitions. newDialog stores the count and the dialog options in
 * arguments. build creates a PartitionAdapter that pre-selects the activity's current partition
 * and wires in PartitionItemClickListener. The dialog must be hosted by MoviePlayerActivity,
 * because build casts getActivity() to it.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;

public class PartitionSelectionFragment extends AppDialogFragment {
	public static String PARTITION_NUMBER_KEY	= "PartitionSelectionFragment:partitionNumber";
	
	PartitionAdapter partitionAdapter			= null;
	
	@Override
	protected int getDefaultIndexCancelListener() {
		// Cancelling reports -3, the same index MoviePlayerUrlListener gives its
		// content-not-available alert.
		return -3;
	}
	
	public static PartitionSelectionFragment newDialog(int number) {
		Bundle args = new Bundle();
		
		args.putInt(PARTITION_NUMBER_KEY, number);
		// Marks the dialog as an alert and lets a touch outside it cancel the dialog.
		args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
    	args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
		
		PartitionSelectionFragment dialog = new PartitionSelectionFragment();
    	dialog.setCancelable(true);
    	dialog.setArguments(args);
    	
    	return dialog;
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		Bundle args = getArguments();
        
		if(args != null) {
    		int number = args.getInt(PARTITION_NUMBER_KEY, 0);
    		if(number > 0) {
    			// Partition numbers start at 1 and adapter positions at 0, so partition 3
    			// pre-selects row 2.
    			partitionAdapter = new PartitionAdapter(this, number, ((MoviePlayerActivity)getActivity()).currentPartition.getPartition() - 1);
    		}

    		// The adapter's selected position, or -1 when it was out of range, becomes the list's
    		// checked item.
    		builder.setTitle(R.string.movie_select_episode)
    			   .setItems(partitionAdapter, partitionAdapter.getSelectedPosition()
    					   , new PartitionItemClickListener(this));
		}
		
        return builder;
	}

}
