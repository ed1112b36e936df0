/*
 * Handles a tap on a programme row of the TVOD detail list. If the fragment's selected day is
 * below the day count in the host's channel data, an enabled row is marked selected in the day's
 * schedule. Its date-time string and format pattern then go to the host to fetch that programme's
 * detail. Otherwise an alert shows the server message, or a fallback string, with buttons to
 * change package or cancel.
 */
package vn.veldetra.its.mytvnet.channel;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.model.ScheduleItem;

class ProgrammeClickListener implements AdapterView.OnItemClickListener {

	final TvodChannelDetailFragment fragment;

	ProgrammeClickListener(TvodChannelDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (fragment.selectedDay < fragment.host.getTVODChannelDetailData()
				.getTVODDays()) {
			// Disabled rows are ignored without any message.
			if (fragment.programmeAdapter.isEnabled(position)) {
				try {
					fragment.daySchedule.setSelectedPosition(position);

					ScheduleItem scheduleDetail = (ScheduleItem) fragment.daySchedule
							.getChildFromPosition(position);
					fragment.host.getTvodProgrammeDetailUrl(scheduleDetail.getDateTimeString(),
						"yyyy-MM-dd HH:mm");
				} catch (Exception e) {
					// A failed cast or lookup is only printed, and the selection set just before
					// it stays.
					e.printStackTrace();
				}
			}
		} else {
			AppDialogFragment
					.createBuilder(fragment.activity, fragment.activity.getSupportFragmentManager())
					.setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(-3)
					.setTitle(R.string.information)
					.setMessage(fragment.host.getTVODChannelDetailData().getServerMessage(),
							R.string.errormsg_content_not_available_for_member)
					.setPositiveButton(R.string.change_package,
							fragment.host.getClickListenerChangePackage())
					.setNeutralButton(R.string.cancel).show();
			
		}
	}

}
