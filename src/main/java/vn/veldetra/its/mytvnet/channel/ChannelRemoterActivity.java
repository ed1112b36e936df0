/*
 * Remote-control screen for a live channel, built on the video remoter, with the channel list in a
 * left drawer and the TVOD detail in a right drawer. setupData registers slots for the channel
 * list, the package change and the TVOD schedule, and their byte ids are saved and restored across
 * recreation. onCreate recreates the drawer fragments only when they cannot be found by tag, and
 * loads the starting channel from the intent. Server messages in onResponseMessageReceived switch
 * the channel and lock or unlock the right drawer depending on its maximum TVOD days. Channel taps
 * are sent to the server rather than played here. The server clock is estimated from one sync
 * snapshot plus the elapsed time since then.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import java.util.Date;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.dialog.SetupCallbacks;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.player.VideoRemoterActivity;
import vn.veldetra.its.utils.DateUtils;
import vn.veldetra.its.utils.UrlParser;

public class ChannelRemoterActivity extends VideoRemoterActivity implements
		SetupCallbacks, TvodChannelHost, ChannelListHost {

	/**
	 * -2 marks an id that neither setupData nor saved state has assigned yet. It matches the
	 * default passed to getByte in onCreate.
	 */
	private byte channelListDataId = -2;
	private byte changePackageDataId = -2;
	private byte tvodChannelDetailDataId = -2;
	/** Drawer List(left) for Channel List */
	private DrawerLayout drawerLayout = null;
	/** Holder of the channel list drawer */
	private FrameLayout leftDrawerFrame = null;
	/** Drawer List(right) for TVOD list */
	FrameLayout rightDrawerFrame = null;
	private Menu optionsMenu = null;
	TvodChannelDetailFragment tvodDetailFragment = null;
	/** {@link ScheduleData} for the current channel */
	private ScheduleData tvodChannelData = null;

	/**
	 * This is parcelled into the saved state so the clock estimate survives recreation.
	 */
	private ServerTime serverTime = null;

	// set remote display layout
	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_channel_remoter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get instance data
		if (savedInstanceState != null) {
			channelListDataId = savedInstanceState.getByte(
					"ChannelRemoterActivity:ID_DATA_CHANNEL_LIST",
					(byte) -2);
			changePackageDataId = savedInstanceState.getByte(
					"ChannelRemoterActivity:ID_DATA_CHANGE_PACKAGE",
					(byte) -2);
			tvodChannelDetailDataId = savedInstanceState
					.getByte("ChannelRemoterActivity:ID_DATA_TVOD_CHANNEL_DETAIL",
							(byte) -2);
			serverTime = savedInstanceState
					.getParcelable("ChannelRemoterActivity:mSavedCurrentServerTime");
		}
		// set dialog callbacks
		dialogClickListeners = new DialogInterface.OnClickListener[] {
				new RemoterResetDialogListener(this),
				new RemoterProfileDialogListener(this) };

		// It is created only when nothing was restored, so the synchronized time methods never see
		// a null holder.
		if (serverTime == null)
			serverTime = new ServerTime();

		// declare views
		drawerLayout = (DrawerLayout) findViewById(R.id.channel_remoter_drawer_layout);
		leftDrawerFrame = (FrameLayout) findViewById(R.id.sliding_menu_left_frame);
		rightDrawerFrame = (FrameLayout) findViewById(R.id.sliding_menu_right_frame);

		drawerLayout.setDrawerListener(new RemoterDrawerListener(this));

		// find drawer fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment channelListFragment = fragmentManager
				.findFragmentByTag("ChannelRemoterActivity:channelListFragment");
		tvodDetailFragment = (TvodChannelDetailFragment) fragmentManager
				.findFragmentByTag("ChannelRemoterActivity:tvodChannelDetailFragment");
		// After recreation the fragment manager brings back the drawer fragments under their tags.
		// New ones are made only for tags that are missing, so the frames never stack duplicates.
		if (tvodDetailFragment == null || channelListFragment == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// create new TVOD detail fragment
			if (tvodDetailFragment == null) {
				tvodDetailFragment = new TvodChannelDetailFragment();
				// use transaction to add single, non-redundant fragment into
				// right drawer
				transaction
						.replace(
								R.id.sliding_menu_right_frame,
								tvodDetailFragment,
								"ChannelRemoterActivity:tvodChannelDetailFragment");
			}
			// create new channel list fragment
			if (channelListFragment == null) {
				transaction
						.replace(
								R.id.sliding_menu_left_frame,
								new ChannelListFragment(),
								"ChannelRemoterActivity:channelListFragment");
			}
			transaction.commit();
		}
		// get TVOD detail data
		tvodChannelData = (ScheduleData) getData(tvodChannelDetailDataId);
		// get data from Intent
		if (savedInstanceState == null) {
			// extract intent data and store
			Bundle bundle = getIntent().getExtras();
			// The intent is read only on first creation. After recreation the stored ScheduleData
			// already holds the current channel.
			if (bundle != null) {
				tvodChannelData.resetToNewData(
						bundle.getString("ChannelRemoterActivity:mChannelId"),
						bundle.getString("VideoRemoterActivity:mVideoTitle"),
						bundle.getString("ChannelRemoterActivity:mChannelImageUrl"),
						bundle.getString("ChannelRemoterActivity:mMfCode"),
						bundle.getByte("ChannelRemoterActivity:mMaxTVOD"),
						bundle.getByte("ChannelRemoterActivity:mTVOD"));
			}
			// disable sliding menu if initial maxTVODDays is zero
			if (tvodChannelData.getMaxTVODDays() <= 0) {
				// optionsMenu is usually still null here, so only the drawer gets locked;
				// onCreateOptionsMenu hides the menu item separately.
				disableSlidingRight();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte(
				"ChannelRemoterActivity:ID_DATA_CHANNEL_LIST",
				channelListDataId);
		outState.putByte(
				"ChannelRemoterActivity:ID_DATA_CHANGE_PACKAGE",
				changePackageDataId);
		outState.putByte(
				"ChannelRemoterActivity:ID_DATA_TVOD_CHANNEL_DETAIL",
				tvodChannelDetailDataId);
		outState.putParcelable(
				"ChannelRemoterActivity:mSavedCurrentServerTime",
				serverTime);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.channel_remoter, menu);
		optionsMenu = menu;
		// The menu is built after onCreate's drawer lock ran without a menu, so a channel with no
		// TVOD days has its TVOD item hidden here instead.
		if (tvodChannelData.getMaxTVODDays() <= 0) {
			MenuItem item = optionsMenu
					.findItem(R.id.action_show_tvod_list);
			item.setVisible(false);
			item.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_show_channel_list:
			openLeftDrawer();
			break;
		case R.id.action_show_tvod_list:
			openRightDrawer();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open drawer and only leaves the screen when both drawers are
		// closed.
		if (isLeftDrawerOpen() || isRightDrawerOpen()) {
			closeDrawers();
		} else
			super.onBackPressed();
	}

	// response calls
	@Override
	public boolean onResponseMessageReceived(int protocol, String... params) {
		// Short params arrays or non-numeric day counts throw inside this try. They are logged and
		// the message still counts as handled (true).
		try {
			switch (protocol) {
			// new live playing channel
			case 5:
				getSupportActionBar().setTitle(params[3]);
				remoterFragment.resetToInit();
				closeDrawers();
				// check is same channel
				if (!params[2].equals(tvodChannelData.getId())) {
					tvodChannelData.resetToNewData(params[2], params[3],
							params[4], params[5], Byte.parseByte(params[6]),
							Byte.parseByte(params[7]));
					// enable sliding menu and update new data
					if (tvodChannelData.getMaxTVODDays() > 0) {
						enableSlidingRight();
						tvodDetailFragment.getTvodChannelDetail();
					} else {
						// disable sliding menu
						disableSlidingRight();
					}
				}
				break;
			case 11:
				// Protocol 11 forwards params 1 to 5 unchanged to the remoter fragment's clock
				// display.
				remoterFragment.updateTime(params[1], params[2], params[3],
						params[4], params[5]);
				break;
			default:
				return super.onResponseMessageReceived(protocol, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// setup data
	@Override
	protected int setupData() {
		// index counts the three slots registered here and is added to the superclass count. The
		// ids returned by setData are what getData later looks up.
		byte index = 0;
		channelListDataId = getTaskFragment().setData(new SelectableList());
		index++;
		changePackageDataId = getTaskFragment().setData(
				new BaseData(null));
		index++;
		tvodChannelDetailDataId = getTaskFragment().setData(
				new ScheduleData());
		index++;
		return super.setupData() + index;
	}

	// actions
	final void showPackageListDialog() {
		// When the request is sent, a loading dialog shows and the fragment's PackageListCallback
		// opens the dialog on success, using the same tag that getTagShowPackageListDialog
		// returns. Otherwise the dialog opens directly.
		if (getTaskFragment()
				.sendRequest(
						0,
						new UrlParser(
								"/android/package-list?"),
						MainApp.userSession.packagePluginData))
			showLoading(true, -3);
		else
			PackageChangeDialog.showNewDialog(getSupportFragmentManager(),
					"ChannelRemoterActivity:packageListDialog");
	}

	/** Open Channel List Drawer */
	private void openLeftDrawer() {
		closeDrawers();
		drawerLayout.openDrawer(leftDrawerFrame);

	}

	/** Open TVOD detail list Drawer */
	private boolean openRightDrawer() {
		// The right drawer opens only while unlocked, that is, while the current channel has TVOD
		// days. A locked drawer returns false and nothing opens.
		if (drawerLayout.getDrawerLockMode(rightDrawerFrame) == DrawerLayout.LOCK_MODE_UNLOCKED) {
			closeDrawers();
			drawerLayout.openDrawer(rightDrawerFrame);
			return true;
		}
		return false;
	}

	private void closeDrawers() {
		drawerLayout.closeDrawer(leftDrawerFrame);
		drawerLayout.closeDrawer(rightDrawerFrame);
	}

	private boolean isLeftDrawerOpen() {
		return drawerLayout.isDrawerOpen(leftDrawerFrame);
	}

	private boolean isRightDrawerOpen() {
		return drawerLayout.isDrawerOpen(rightDrawerFrame);
	}

	/**
	 * disableSlidingRight and enableSlidingRight change the menu item only once the menu exists.
	 * The drawer lock mode is always updated.
	 */
	protected void disableSlidingRight() {
		if (optionsMenu != null) {
			MenuItem item = optionsMenu
					.findItem(R.id.action_show_tvod_list);
			item.setVisible(false);
			item.setEnabled(false);
		}
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				rightDrawerFrame);
	}

	protected void enableSlidingRight() {
		if (optionsMenu != null) {
			MenuItem item = optionsMenu
					.findItem(R.id.action_show_tvod_list);
			item.setVisible(true);
			item.setEnabled(true);
		}
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				rightDrawerFrame);
	}

	/** Launch this activity */
	public static void startActivity(MyTVNetBaseActivity caller, String hashCode,
			String channelId, String title, String imageUrl, String mfCode,
			byte maxTVOD, byte TVOD) {
		// These extra keys must match the ones read in onCreate. The hash code and title use
		// VideoRemoterActivity-prefixed keys.
		Intent intent = new Intent(caller, ChannelRemoterActivity.class);
		intent.putExtra("VideoRemoterActivity:mHashCode", hashCode);
		intent.putExtra("ChannelRemoterActivity:mChannelId", channelId);
		intent.putExtra("VideoRemoterActivity:mVideoTitle", title);
		intent.putExtra("ChannelRemoterActivity:mChannelImageUrl",
				imageUrl);
		intent.putExtra("ChannelRemoterActivity:mMfCode", mfCode);
		intent.putExtra("ChannelRemoterActivity:mMaxTVOD",
				maxTVOD);
		intent.putExtra("ChannelRemoterActivity:mTVOD", TVOD);
		caller.startActivity(intent);
	}

	@Override
	public byte getIdDataChannelList() {
		return channelListDataId;
	}

	@Override
	public boolean isShowLoadingDialogWhenGetChannelList() {
		// The remote screen refreshes its channel list without a loading dialog.
		return false;
	}

	@Override
	public String getTagShowPackageListDialog() {
		return "ChannelRemoterActivity:packageListDialog";
	}

	@Override
	public byte getClickListenerChangePackage() {
		return 0;
	}

	@Override
	public void playLiveChannel(String channelId, String title, String imageUrl,
			String mfCode, byte maxTvodDays, byte tvodDay, int maxTstvs,
			int tstvs) {
		// Nothing plays on this device. The channel goes to the server as message 4, with every
		// number turned into a string, in the order id, title, mfCode, imageUrl. This screen only
		// changes in onResponseMessageReceived.
		MainApp.sendRemoteMsgToServer(String.valueOf(4),
				channelId, title, mfCode, imageUrl, String.valueOf(maxTvodDays),
				String.valueOf(tvodDay), String.valueOf(maxTstvs),
				String.valueOf(tstvs));
	}

	@Override
	public byte getIdDataChangePackage() {
		return changePackageDataId;
	}

	@Override
	public byte getClickListenerCashin() {
		return 1;
	}

	// ~~~~~~~~~~ Interface implementations ~~~~~

	// TVOD data
	@Override
	public ScheduleData getTVODChannelDetailData() {
		// null tells callers that the current channel offers no TVOD days.
		return tvodChannelData.getMaxTVODDays() > 0 ? tvodChannelData : null;
	}

	@Override
	public void getTvodProgrammeDetailUrl(String programmeId,
			String programmeName) {
		// This sends message 5 with the current channel's fields and the chosen programme id;
		// programmeName is not sent.
		MainApp.sendRemoteMsgToServer(
				String.valueOf(5),
				tvodChannelData.getId(), tvodChannelData.getName(),
				tvodChannelData.getMfCode(), tvodChannelData.getThumbnail(),
				String.valueOf(tvodChannelData.getMaxTVODDays()),
				String.valueOf(tvodChannelData.getTVODDays()), programmeId);
	}

	// Current time
	@Override
	public synchronized long getCurrentServerTimeInMsec() {
		// The estimate is the server time at sync plus the elapsedRealtime that has passed since.
		// For example, a sync at elapsedRealtime 50000 and a read at 65000 adds 15000 ms. It
		// returns 0 before any sync.
		return serverTime.date != null ? serverTime.date.getTime()
				+ SystemClock.elapsedRealtime() - serverTime.elapsedAtSync : 0;
	}

	@Override
	public synchronized void setSavedCurrentServerTime(Date serverTime) {
		// A null argument keeps the previous sync. Both fields are written under the same lock as
		// the reader, so readers never see a half-updated pair.
		if (serverTime != null) {
			this.serverTime.date = serverTime;
			this.serverTime.elapsedAtSync = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public String getVideoTimeString(long time) {
		// The label is day/month on the first line and hour:minute on a second line.
		return DateUtils.convertMilisecToString("dd/MM\nHH:mm", time);
	}
}
