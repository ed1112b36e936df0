/*
 * Shows one TVOD channel's logo, a spinner of days and the chosen day's programme list, reading
 * its data from the host activity through TvodChannelHost. Once the activity exists,
 * refreshChannelDetail loads the logo, picks that day's ScheduleDates, and either moves the
 * spinner or requests the list directly. The spinner listener sets selectedDay and calls
 * getTvodProgrammeList, which sends the request whose response ScheduleCallback parses. The
 * package-visible fields are shared with the listeners and adapters of this package.
 */
package vn.veldetra.its.mytvnet.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Date;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ScheduleDates;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class TvodChannelDetailFragment extends Fragment {

	/**
	 * activity and host are the same object, set in onActivityCreated and null before it.
	 */
	MyTVNetBaseActivity activity = null;

	TvodChannelHost host = null;

	TvodScheduleAdapter programmeAdapter = null;

	private Spinner daySpinner = null;

	TvodDayAdapter dayAdapter = null;

	ImageView channelImage = null;

	ScheduleDates daySchedule = null;

	/**
	 * Index of the day among the host data's children; it survives recreation through the saved
	 * state key.
	 */
	int selectedDay = 0;

	/**
	 * Both callbacks are built with this fragment, so they can read and refresh its views.
	 */
	private final TopAlertListener packageListListener = new TvodPackageListCallback(this);

	private final RequestListener scheduleListener = new ScheduleCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.fragment_tvod_channel_detail, container, false);

		ListView programmeList = (ListView) fragmentView
				.findViewById(R.id.tvod_programme_list);
		programmeList.setOnItemClickListener(new ProgrammeClickListener(this));
		programmeAdapter = new TvodScheduleAdapter(this);
		programmeList.setAdapter(programmeAdapter);
		programmeList.setDivider(MainApp.getResource().getDrawable(R.drawable.bg_gradient_right_tvod));
		programmeList.setDividerHeight(1);

		daySpinner = (Spinner) fragmentView.findViewById(R.id.tvod_day_list_spinner);
		dayAdapter = new TvodDayAdapter(this);
		daySpinner.setAdapter(dayAdapter);
		daySpinner.setOnItemSelectedListener(new DaySelectedListener(this));

		channelImage = (ImageView) fragmentView
				.findViewById(R.id.tvod_channel_detail_img);

		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			// Restores the day so that a recreated screen reopens the same day; the default is the
			// first day.
			selectedDay = savedInstanceState.getInt(
					"TVODChannelDetailFragment:iDaySelected", 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MyTVNetBaseActivity) TvodChannelDetailFragment.this
				.getActivity();
		host = (TvodChannelHost) activity;

		// false keeps the restored day instead of resetting it to 0.
		refreshChannelDetail(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This fragment becomes the listener of the shared package list data, again each time its
		// screen comes back to the front.
		MainApp.userSession.packagePluginData.setListener(packageListListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("TVODChannelDetailFragment:iDaySelected", selectedDay);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns true only when the day's status update reports a change and the list is redrawn. It
	 * returns false when there is no channel data, no server time, or nothing changed. It reads
	 * daySchedule, which getTvodProgrammeList sets first.
	 */
	public boolean updateProgrammeListTime() {
		if ((null != host.getTVODChannelDetailData())
				&& (null != host.getTVODChannelDetailData().getServerTime())) {
			if (daySchedule.updateScheduleStatus(new Date(host
					.getCurrentServerTimeInMsec()))) {
				programmeAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	/**
	 * Public entry for a newly chosen channel; it starts again at the first day.
	 */
	public void getTvodChannelDetail() {
		refreshChannelDetail(true);
	}

	private void refreshChannelDetail(boolean firstRequest) {
		if (null != host.getTVODChannelDetailData()) {
			// Clears the old logo so the previous channel's image doesn't stay while the new one
			// loads.
			channelImage.setImageBitmap(null);
			MainApp.getInstance()
					.getImageLoader()
					.get(host.getTVODChannelDetailData().getThumbnail(),
							new ChannelLogoListener(this));

			if (firstRequest) {
				selectedDay = 0;
			}

			dayAdapter.notifyDataSetChanged();

			daySchedule = (ScheduleDates) host.getTVODChannelDetailData()
					.getChildFromPosition(selectedDay);
			if (null != daySchedule) {
				daySchedule.setListener(scheduleListener);
			}

			// setSelection with the current position fires no selection event, so the list is
			// requested directly in that case; otherwise DaySelectedListener requests it.
			if (daySpinner.getSelectedItemPosition() != selectedDay) {
				daySpinner.setSelection(selectedDay);
			} else {
				getTvodProgrammeList();
			}
		}
	}

	protected void getTvodProgrammeList() {
		if ((null != host.getTVODChannelDetailData()) && (selectedDay >= 0)) {
			daySchedule = (ScheduleDates) host.getTVODChannelDetailData()
					.getChildFromPosition(selectedDay);
			if (daySchedule != null) {
				daySchedule.setListener(scheduleListener);
				// When sendRequest returns false, the list is redrawn from the data already held,
				// trying the status update first and a plain refresh otherwise.
				if (!activity.getTaskFragment().sendRequest(
						1,
						new UrlParser(String.format(
								"/android/tvod-by-channel?channel_id=%s&date=%s",
								host.getTVODChannelDetailData().getId(),
								daySchedule.getDateString())), daySchedule)) {
					if (!updateProgrammeListTime()) {
						programmeAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
