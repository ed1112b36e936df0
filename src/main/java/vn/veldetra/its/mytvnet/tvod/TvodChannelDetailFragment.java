/*
 * Shows the schedule of one TVOD channel: its logo, a spinner of days and a list of programmes for
 * the chosen day. The channel comes from the schedule holder that the host activity keeps under
 * its TVOD list id. Selecting a channel fills the logo and day list and, unless the spinner must
 * first move to another day, calls loadProgrammes. loadProgrammes sends the schedule request for
 * that channel and date. playTVOD starts the channel player for the programme selected on the
 * current day, and the fragment takes over as listener of the shared package data each time it
 * resumes.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ScheduleDates;
import vn.veldetra.its.mytvnet.model.ScheduleItem;
import vn.veldetra.its.mytvnet.model.ServerTimeHolder;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class TvodChannelDetailFragment extends Fragment {

	/**
	 * Set in onActivityCreated; both fields refer to the same host activity, the second seen
	 * through the TVOD host interface.
	 */
	BaseListDetailActivity activity = null;
	TvodHost connector = null;

	TvodScheduleAdapter channelAdapter = null;
	ImageView channelImage = null;
	private Spinner daySpinner = null;
	TvodDayAdapter dayAdapter = null;

	ScheduleData selectedChannel = null;
	ScheduleDates selectedDay = null;
	/**
	 * Position of the chosen day in the channel's date list. It is kept across recreation through
	 * the saved state and reset to 0 on a forced refresh.
	 */
	int selectedDayIndex = 0;

	private final TopAlertListener packageListCallback = new PackageListResponseHandler(this);

	private final BottomAlertListener programmeListener = new TvodScheduleListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tvod_channel_detail, container, false);
		ListView lv = (ListView) v.findViewById(R.id.tvod_programme_list);
		lv.setOnItemClickListener(new TvodItemClickListener(this));
		channelAdapter = new TvodScheduleAdapter(this);
		lv.setAdapter(channelAdapter);
		daySpinner = (Spinner) v.findViewById(R.id.tvod_day_list_spinner);
		dayAdapter = new TvodDayAdapter(this);
		daySpinner.setAdapter(dayAdapter);
		daySpinner.setOnItemSelectedListener(new TvodDaySelectedListener(this));
		channelImage = (ImageView) v.findViewById(R.id.tvod_channel_detail_img);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("TVODChannelDetailFragment:iDaySelected", selectedDayIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			selectedDayIndex = savedInstanceState.getInt("TVODChannelDetailFragment:iDaySelected", 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseListDetailActivity) getActivity();
		connector = (TvodHost) activity;
		// Reloads the detail for a channel already chosen without forcing the day back to 0, so a
		// saved day index survives recreation.
		if (activity.getSelectedListItemIndex() >= 0) {
			getTvodChannelDetail(activity.getSelectedListItemIndex(), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This fragment becomes the listener of the shared package list data, again each time its
		// screen comes back to the front.
		MainApp.userSession.packagePluginData.setListener(packageListCallback);
	}

	public void getTvodChannelDetail(int selectedListItem, boolean forceRefresh) {
		if (selectedListItem >= 0) {
			selectedChannel =
					(ScheduleData) (((ServerTimeHolder) activity.getData(connector.getIdDataTvodList())).getChildFromPosition(
							selectedListItem));
			if (selectedChannel != null) {

				// Clears the old logo first so the previous channel's image is not shown while the
				// new one loads.
				channelImage.setImageBitmap(null);
				MainApp.getInstance().getImageLoader().get(selectedChannel.getThumbnail(),
						new TvodLogoImageListener(this));
				if (forceRefresh) {
					selectedDayIndex = 0;
				}
				dayAdapter.notifyDataSetChanged();
				// A null day leaves no listener attached, and loadProgrammes then returns early.
				selectedDay = (ScheduleDates) selectedChannel.getChildFromPosition(selectedDayIndex);
				if (selectedDay != null) {
					selectedDay.setListener(programmeListener);
				}
				// When the spinner already shows this day, setting it again would bring no
				// selection event, so programmes are loaded directly instead.
				if (daySpinner.getSelectedItemPosition() != selectedDayIndex) {
					daySpinner.setSelection(selectedDayIndex);
				} else {
					loadProgrammes();
				}
			}
		}
	}

	final void loadProgrammes() {
		// A negative day index makes this method do nothing.
		if (selectedDayIndex >= 0) {
			// When no channel is held yet, it is looked up from the activity's current selection;
			// with no selection, nothing is loaded.
			if (selectedChannel == null) {
				if (activity.getSelectedListItemIndex() >= 0) {
					selectedChannel = (ScheduleData) (((ServerTimeHolder) activity.getData(connector.getIdDataTvodList())).getChildFromPosition(
							activity.getSelectedListItemIndex()));
				}
				if (selectedChannel == null) {
					return;
				}
			}

			selectedDay = (ScheduleDates) selectedChannel.getChildFromPosition(selectedDayIndex);
			if (selectedDay == null) {
				return;
			}
			selectedDay.setListener(programmeListener);

			// The path carries the channel id and the day's date string, and the reply goes to the
			// day object. True means a request went out and a loading indicator shows; false means
			// no request was sent and the list is just redrawn.
			if (activity.getTaskFragment().sendRequest(
					1,
					new UrlParser(
							String.format("/android/tvod-by-channel?channel_id=%s&date=%s",
									selectedChannel.getId(),
									selectedDay.getDateString()
							)),
					selectedDay
			)) {
				activity.showLoading(true, -1);
			} else {
				channelAdapter.notifyDataSetChanged();
			}
		}
	}

	public void playTVOD() {
		// The day is resolved the same way as in loadProgrammes when none is held yet.
		if (selectedDay == null) {
			selectedDay = (ScheduleDates) selectedChannel.getChildFromPosition(selectedDayIndex);
			if (selectedDay == null) {
				return;
			}
			selectedDay.setListener(programmeListener);
		}
		// A negative selected position means no programme is chosen, so nothing starts; failures
		// while starting the player are caught and printed.
		if (selectedDay.getSelectedPosition() >= 0) {
			try {
				ScheduleItem selectedProgramme = (ScheduleItem) selectedDay.getChildFromPosition(
						selectedDay.getSelectedPosition());
				// The player receives the channel's id, name, getMfCode value, logo, maximum and
				// current TVOD days, and the programme's date-time string.
				ChannelPlayerActivity.startActivityForTVOD(
						activity,
						selectedChannel.getId(),
						selectedChannel.getName(),
						selectedChannel.getMfCode(),
						selectedChannel.getThumbnail(),
						selectedChannel.getMaxTVODDays(),
						selectedChannel.getTVODDays(),
						selectedProgramme.getDateTimeString()
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
