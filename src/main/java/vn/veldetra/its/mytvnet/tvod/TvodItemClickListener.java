/*
 * Reacts to a tap on a programme row in the detail fragment. On a free day, a row the schedule
 * adapter reports as enabled (status playing or scheduled) is saved as the day's selected position
 * and played, while a disabled row does nothing. On a locked day, an alert shows the channel's
 * server message with an option to change package.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;

/**
 * Handle schedule item press event
 * 
 */
class TvodItemClickListener implements AdapterView.OnItemClickListener {
	final TvodChannelDetailFragment owner;
	
	TvodItemClickListener(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.selectedDayIndex < owner.selectedChannel.getTVODDays()) {
			if (owner.channelAdapter.isEnabled(position)) {
				//play TVOD
				owner.selectedDay.setSelectedPosition(position);
				owner.playTVOD();			
			}	
		} else {
			// The dialog's change-package button uses the listener id supplied by owner.connector.
			AppDialogFragment.createBuilder(owner.activity, owner.activity.getSupportFragmentManager())
				.setDialogType(DialogType.ALERT)
				.setCancelableOnTouchOutside(true)
				.setIndexCancelListener(-3)
				.setTitle(R.string.information)
	            .setMessage(owner.selectedChannel.getServerMessage(), R.string.errormsg_content_not_available_for_member)
	            .setPositiveButton(R.string.change_package, owner.connector.getClickListenerChangePackage())
	            .setNeutralButton(R.string.cancel)
	            .show();			
		}
	}
}
