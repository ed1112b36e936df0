/*
 * Shows the channel grid inside an activity that implements ChannelListHost, loads the list from
 * the server, and sends taps either to playback or to an upgrade prompt. onCreateView inflates the
 * grid and installs an unfiltered adapter. onActivityCreated looks up the shared SelectableList by
 * the host's data id, attaches the response handler and sends the list request. onResume attaches
 * the package-list callback to the session-wide package data. The activity and host fields are
 * only set in onActivityCreated, so requestChannelList and playLiveChannel rely on it having run.
 */
package vn.veldetra.its.mytvnet.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.model.VideoItem;
import vn.veldetra.its.utils.UrlParser;

public class ChannelListFragment extends Fragment {
	MyTVNetBaseActivity activity = null;
	ChannelListHost channelHost = null;
	ChannelGridAdapter adapter = null;
	// views
	private GridView gridView = null;

	// data
	ItemList channelListData = null;

	// listeners
	private final TopAlertListener channelListCallback = new PackageListCallback(
			this);
	private final BottomAlertListener dataListener = new ChannelListResponseHandler(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout root is the GridView itself. attachToRoot is false because the
		// fragment manager attaches the returned view.
		gridView = (GridView) inflater.inflate(R.layout.fragment_channel_list,
				container, false);

		gridView.setOnItemClickListener(new ChannelItemClickListener(this));

		// An adapter exists from the start, so the notifyDataSetChanged fallback in
		// requestChannelList always has something to refresh.
		applyChannelListNoFilter();

		return gridView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MyTVNetBaseActivity) getActivity();
		channelHost = (ChannelListHost) activity;
		// setup data
		channelListData = (SelectableList) activity.getData(channelHost
				.getIdDataChannelList());
		// This stays null when the host has no slot under that id. requestChannelList repeats the
		// lookup before giving up.
		if (channelListData != null)
			channelListData.setListener(dataListener);
		// send request
		requestChannelList("/mobile/channel/list?");
	}

	@Override
	public void onResume() {
		super.onResume();
		// This fragment becomes the listener of the shared package list data, again each time its
		// screen comes back to the front.
		MainApp.userSession.packagePluginData.setListener(channelListCallback);
	}

	/**
	 * The data slot is resolved lazily and the method returns quietly if it is still missing. A
	 * true result from sendRequest shows a loading dialog only for hosts that ask for one. A false
	 * result redraws the grid from the data already held.
	 */
	private void requestChannelList(String url) {
		if (channelListData == null) {
			channelListData = (SelectableList) activity.getData(channelHost
					.getIdDataChannelList());
			if (channelListData == null)
				return;
			channelListData.setListener(dataListener);
		}
		if (activity.getTaskFragment().sendRequest(0,
				new UrlParser(url), channelListData)) {
			if (channelHost.isShowLoadingDialogWhenGetChannelList()) {
				activity.showLoading(true, -1);
			}
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Each call replaces the adapter, so playLiveChannel reads positions from whichever filter was
	 * applied last.
	 */
	public void applyChannelListFilter(int lastePosition) {
		adapter = new ChannelGridAdapter(this, lastePosition);
		gridView.setAdapter(adapter);
	}

	public void applyChannelListNoFilter() {
		adapter = new ChannelGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	public void playLiveChannel(int clickedPosition) {
		VideoItem item = (VideoItem) adapter.getItem(clickedPosition);
		if (item != null) {
			// A channel the member cannot watch gets an alert with the server message and the
			// default not-available text, plus a change-package button wired to the host's
			// listener index.
			if (!item.isPlayable()) {
				AppDialogFragment
						.createBuilder(activity,
								activity.getSupportFragmentManager())
						.setDialogType(DialogType.ALERT)
						.setCancelableOnTouchOutside(true)
						.setIndexCancelListener(-3)
						.setTitle(R.string.information)
						.setMessage(item.getServerMessage(),
								R.string.errormsg_content_not_available_for_member)
						.setPositiveButton(R.string.change_package,
								channelHost.getClickListenerChangePackage())
						.setNeutralButton(R.string.cancel).show();
			} else {
				// Playable channels go to the host, which decides whether to play them here or
				// forward them.
				channelHost.playLiveChannel(item.getId(), item.getTitle(),
						item.getImageUrl(), item.getMfCode(),
						item.getMaxTVODDays(), item.getTVODDays(),
						item.getMaxTSTVs(), item.getTSTVs());
			}
		}
	}
}
