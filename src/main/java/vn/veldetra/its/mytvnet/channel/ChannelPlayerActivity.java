/*
 * Plays either a live channel or a past TVOD programme of that channel in one player screen,
 * switching between the two through typePlaying (0 live, 1 TVOD). Start extras, new intents and
 * the two drawer fragments all feed channelInfo, tvodChannelDetail and scheduleItem. getUrlAndPlay
 * then asks the task fragment for a stream URL, and the reply goes to the listener attached to
 * that item. Two timestamp pairs map the device's elapsed-realtime clock onto server time, so TVOD
 * positions, seeks and seekbar bounds are server wall-clock times that are requested back as HHmm
 * start times. Each channel or programme change also calls MainApp.sendPushMsgToClient with the
 * channel's fields.
 */
package vn.veldetra.its.mytvnet.channel;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import java.util.Date;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.dialog.SetupCallbacks;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ScheduleItem;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.model.VideoItem;
import vn.veldetra.its.mytvnet.player.PlayerErrorCode;
import vn.veldetra.its.mytvnet.player.PlayerExitReason;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;
import vn.veldetra.its.utils.DateUtils;
import vn.veldetra.its.utils.UrlParser;

public class ChannelPlayerActivity extends VideoPlayerActivity implements
		SetupCallbacks, TvodChannelHost, ChannelListHost {
	/**
	 * Data-slot ids returned by the task fragment in setupData; they stay -2 until then and are
	 * handed out through getIdDataChannelList and getIdDataChangePackage.
	 */
	private byte channelListId = -2;
	private byte changePackageId = -2;

	/**
	 * Holds both drawer frames; the right one is locked closed whenever the channel has no TVOD
	 * days, which is how manualOpenSlidingRight knows to refuse.
	 */
	private DrawerLayout drawerLayout = null;
	private FrameLayout leftMenuFrame = null;
	FrameLayout rightMenuFrame = null;

	/**
	 * Right-drawer fragment; it is told to reload its schedule through getTvodChannelDetail
	 * whenever tvodChannelDetail is replaced.
	 */
	TvodChannelDetailFragment tvodListFragment = null;

	/**
	 * The channel being shown, rebuilt on every channel switch; its listener receives the live URL
	 * response.
	 */
	VideoItem channelInfo = null;
	/**
	 * TVOD schedule source for the right drawer; null when the channel's max TVOD days is 0 or
	 * less.
	 */
	ScheduleData tvodChannelDetail = null;
	/**
	 * The TVOD programme being played, parsed from a date string and its format; null in live
	 * mode, and its listener receives the TVOD URL response.
	 */
	ScheduleItem scheduleItem = null;

	// 0: live channel, 1: recent TVOD programme
	private byte typePlaying = 0;
	/**
	 * Thoi diem tren server va thoi diem tuong ung trong dong ho may (de tinh
	 * thoi gian tren server dua vao lan cuoi nhan dat tu server)
	 */
	private PlaybackTimestamps serverTimeHolder = new PlaybackTimestamps(this);
	/**
	 * Thoi diem (tren server & dong ho may) lay tu link TVOD. Can vao giay lay
	 * link TVOD thi bang voi serverTimeHolder. Neu chua his lay link TVOD nao, thi
	 * mang gia tri null cho ca hai thong so, va dua vao serverTimeHolder de lay
	 * thong so link TVOD
	 */
	PlaybackTimestamps linkTimeHolder = new PlaybackTimestamps(this);

	/**
	 * Response handlers for the two URL requests; each is attached to the item passed with its
	 * request, so live and TVOD replies are handled apart.
	 */
	private final BottomAlertListener channelInfoListener = new PlayChannelResponseHandler(this);
	private final BottomAlertListener tvodInfoListener = new TvodPlayResponseHandler(this);

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_channel_player;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getClickListenerChangePackage and getClickListenerCashin return 0 and 1, the positions
		// of these two listeners, so the order here matters.
		dialogClickListeners = new DialogInterface.OnClickListener[] {
				new ResetDataDialogListener(this),
				new ProfileRedirectDialogListener(this) };

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Every string extra falls back to an empty string and every numeric one to 0, so a
			// partial bundle still builds a VideoItem.
			typePlaying = bundle.getByte("ChannelPlayerActivity:mTypePlaying",
					(byte) 0);

			String channelId = bundle
					.getString("ChannelPlayerActivity:mChannelId") == null ? ""
					: bundle.getString("ChannelPlayerActivity:mChannelId");
			String mfCode = bundle.getString("ChannelPlayerActivity:mMfCode") == null ? ""
					: bundle.getString("ChannelPlayerActivity:mMfCode");
			String imageUrl = bundle
					.getString("ChannelPlayerActivity:mChannelImageUrl") == null ? ""
					: bundle.getString("ChannelPlayerActivity:mChannelImageUrl");
			String title = bundle
					.getString("ChannelPlayerActivity:mChannelTitle") == null ? ""
					: bundle.getString("ChannelPlayerActivity:mChannelTitle");
			byte maxTvod = bundle.getByte("ChannelPlayerActivity:mMaxTVOD",
					(byte) 0);
			byte tvod = bundle.getByte("ChannelPlayerActivity:mTVOD", (byte) 0);
			int maxTstv = bundle.getInt("ChannelPlayerActivity:mMaxTSTV", 0);
			int tstv = bundle.getInt("ChannelPlayerActivity:mTSTV", 0);

			channelInfo = new VideoItem(channelId, title, imageUrl, mfCode,
					maxTvod, tvod, maxTstv, tstv);
			channelInfo.setListener(this.channelInfoListener);

			// Only channels with a positive max TVOD days get a schedule for the right drawer;
			// onStart and onCreateOptionsMenu use the same test to hide it.
			if (channelInfo.getMaxTVODDays() > 0) {
				tvodChannelDetail = new ScheduleData(channelId, title, imageUrl,
						mfCode, channelInfo.getMaxTVODDays(),
						channelInfo.getTVODDays());
			} else {
				tvodChannelDetail = null;
			}

			// For TVOD the programme time arrives as a string plus the format to parse it with;
			// startActivityForTVOD supplies "yyyy-MM-dd HH:mm".
			if (typePlaying == 1) {
				String dateTimeString = bundle
						.getString("ChannelPlayerActivity:mDateString") == null ? ""
						: bundle.getString("ChannelPlayerActivity:mDateString");
				String dateTimeFormat = bundle
						.getString("ChannelPlayerActivity:mDateFormatString") == null ? ""
						: bundle.getString("ChannelPlayerActivity:mDateFormatString");

				scheduleItem = new ScheduleItem("", dateTimeString,
						dateTimeFormat);
				scheduleItem.setListener(this.tvodInfoListener);
			} else {
				scheduleItem = null;
			}
		} else {
			// Without extras there is nothing to play, so the activity is finished.
			this.finish();
		}

		// Sliding Menu
		drawerLayout = (DrawerLayout) findViewById(R.id.channel_player_drawer_layout);
		leftMenuFrame = (FrameLayout) findViewById(R.id.sliding_menu_left_frame);
		rightMenuFrame = (FrameLayout) findViewById(R.id.sliding_menu_right_frame);

		// Both drawer fragments are placed with replace, so re-running onCreate swaps them rather
		// than stacking them.
		ChannelListFragment leftmenuFragment = new ChannelListFragment();
		tvodListFragment = new TvodChannelDetailFragment();

		drawerLayout.setDrawerListener(new DrawerStateListener(this));

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sliding_menu_left_frame, leftmenuFragment)
				.replace(R.id.sliding_menu_right_frame, tvodListFragment)
				.commit();

		// Luon luon duoc tron lap lai
		finishOnComplete = false;
	}

	@Override
	public void onStart() {
		super.onStart();

		// A live channel with no TVOD days locks the right drawer; a TVOD session keeps it usable.
		if (this.typePlaying == 0
				&& channelInfo.getMaxTVODDays() <= 0) {
			this.disableSlidingRight();
		}
		
		// Announces the current channel, with this instance's hash code as an identifier; the same
		// call follows every channel or programme change.
		MainApp.sendPushMsgToClient(
				String.valueOf(5), String
						.valueOf(this.hashCode()), channelInfo.getId(),
				channelInfo.getTitle(), channelInfo.getImageUrl(),
				channelInfo.getMfCode(), String.valueOf(channelInfo
						.getMaxTVODDays()), String.valueOf(channelInfo
						.getTVODDays()));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Right on the remote closes the right drawer when it has focus, otherwise opens the
		// channel list, and passes the key on only once the left drawer is already open.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (isSlidingRightOpened() && rightMenuFrame.hasFocus()) {
				this.closeSlidingMenus();
			} else if (!isSlidingLeftOpened()) {
				this.manualOpenSlidingLeft();
			} else {
				result = super.onKeyUp(keyCode, event);
			}

			break;
		// Left mirrors right, but opening the TVOD drawer fails while it is locked, and then the
		// key falls through to the base handler.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (isSlidingLeftOpened() && leftMenuFrame.hasFocus()) {
				this.closeSlidingMenus();
			} else if (isSlidingRightOpened()) {
				result = super.onKeyUp(keyCode, event);
			} else {
				result = this.manualOpenSlidingRight() ? true : super
						.onKeyUp(keyCode, event);
			}

			break;
		// Down only reveals the player controls when no drawer is open and the controls are
		// hidden; otherwise the base class handles it.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (isSlidingLeftOpened() || isSlidingRightOpened()
					|| super.overlayController.isShowingControl()) {
				result = super.onKeyUp(keyCode, event);
			} else {
				super.overlayController.showControl(false, 0);
			}
			
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.channel_player, menu);
		// Kept so disableSlidingRight and enableSlidingRight can toggle the TVOD item later;
		// before this runs they only change the drawer lock.
		optionsMenu = menu;

		if (typePlaying == 0
				&& channelInfo.getMaxTVODDays() <= 0) {
			optionsMenu.findItem(R.id.action_show_tvod_list).setVisible(false);
			optionsMenu.findItem(R.id.action_show_tvod_list).setEnabled(false);
		}
		// The URL display and the basic-player entry are offered only to testers and developers.
		if (!MainApp.isTesterOrDeveloper(preferences)) {
			optionsMenu.findItem(R.id.action_show_url).setVisible(false);
			optionsMenu.findItem(R.id.action_show_url).setEnabled(false);
			
			optionsMenu.findItem(R.id.action_open_basic_player).setVisible(false);
			optionsMenu.findItem(R.id.action_open_basic_player).setEnabled(false);
		}

		setupOrientation(orientationMode);
		
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle item selection

		overlayController.showControl(false);

		switch (item.getItemId()) {
		case R.id.action_show_channel_list:
			this.manualOpenSlidingLeft();
			break;
		case R.id.action_show_tvod_list:
			this.manualOpenSlidingRight();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Back closes any open drawer first and leaves the player only when both drawers are
		// closed.
		if (this.isSlidingLeftOpened() || this.isSlidingRightOpened()) {
			this.closeSlidingMenus();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean isThisActivityRequireUserInfo() {
		return true;
	}

	@Override
	protected boolean isThisActivityRequireValidUserInfo() {
		return true;
	}

	@Override
	public boolean onRemoteMessageReceived(int command, String... args) {
		boolean result = true;
		
		try {
			switch (command) {
			// Command 11 re-sends the same channel announcement as onStart and brings up the
			// controls; any exception is printed and the method still reports true.
			case 11:
				MainApp.sendPushMsgToClient(
						String.valueOf(5),
						String.valueOf(this.hashCode()), channelInfo.getId(),
						channelInfo.getTitle(), channelInfo.getImageUrl(),
						channelInfo.getMfCode(), String.valueOf(channelInfo
								.getMaxTVODDays()), String.valueOf(channelInfo
								.getTVODDays()));
				
				this.overlayController.showControl(true);
				break;
			default:
				result = super.onRemoteMessageReceived(command, args);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void handleNewIntent(Bundle bundle) {
		super.handleNewIntent(bundle);
		
		// A new intent keeps the current mode when the type extra is absent, but channel fields
		// reset to empty or 0 when missing.
		typePlaying = bundle.getByte("ChannelPlayerActivity:mTypePlaying",
				typePlaying);

		String channelId = bundle.getString("ChannelPlayerActivity:mChannelId") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mChannelId");
		String mfCode = bundle.getString("ChannelPlayerActivity:mMfCode") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mMfCode");
		String imageUrl = bundle
				.getString("ChannelPlayerActivity:mChannelImageUrl") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mChannelImageUrl");
		String title = bundle.getString("ChannelPlayerActivity:mChannelTitle") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mChannelTitle");
		byte maxTvod = bundle.getByte("ChannelPlayerActivity:mMaxTVOD",
				(byte) 0);
		byte tvod = bundle.getByte("ChannelPlayerActivity:mTVOD", (byte) 0);
		int maxTstv = bundle.getInt("ChannelPlayerActivity:mMaxTSTV", 0);
		int tstv = bundle.getInt("ChannelPlayerActivity:mTSTV", 0);
		
		String dateTimeString = bundle
				.getString("ChannelPlayerActivity:mDateString") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mDateString");
		String dateTimeFormat = bundle
				.getString("ChannelPlayerActivity:mDateFormatString") == null ? ""
				: bundle.getString("ChannelPlayerActivity:mDateFormatString");

		channelInfo = new VideoItem(channelId, title, imageUrl, mfCode,
				maxTvod, tvod, maxTstv, tstv);
		channelInfo.setListener(this.channelInfoListener);

		this.closeSlidingMenus();

		// Same TVOD test as onCreate, but here the drawer lock and menu item are updated and the
		// right fragment is told to reload for the new channel.
		if (channelInfo.getMaxTVODDays() > 0) {
			this.enableSlidingRight();

			tvodChannelDetail = new ScheduleData(channelId, title, imageUrl,
					mfCode, channelInfo.getMaxTVODDays(),
					channelInfo.getTVODDays());
			tvodListFragment.getTvodChannelDetail();
		} else {
			this.disableSlidingRight();

			tvodChannelDetail = null;
		}

		if (typePlaying == 1) {
			scheduleItem = new ScheduleItem("", dateTimeString,
					dateTimeFormat);
			scheduleItem.setListener(this.tvodInfoListener);
		} else {
			scheduleItem = null;
		}
		
		// Clears any saved TVOD position so the next getUrlAndPlay starts from the programme's own
		// start time.
		this.savedPosition = 0;
		
		MainApp.sendPushMsgToClient(
				String.valueOf(5), String
						.valueOf(this.hashCode()), channelInfo.getId(),
				channelInfo.getTitle(), channelInfo.getImageUrl(),
				channelInfo.getMfCode(), String.valueOf(channelInfo
						.getMaxTVODDays()), String.valueOf(channelInfo
						.getTVODDays()));
	}

	@Override
	public void onVideoPrepared() {
		super.onVideoPrepared();

		if (typePlaying == 1) {
			// For TVOD the seekbar origin is the programme's scheduled start.
			this.setVideoStartTime(scheduleItem.getTime().getTime());

			// Fall back to 3 hours when the reported duration is not usable
			if (videoDuration <= 0) {
				videoDuration = 10800000;
			}

			// Caps the playable span at three minutes before the current server time. Example:
			// link time 20:00, server now 21:00, and the 3 h fallback gives 23:00 > 20:57, so the
			// duration becomes 57 minutes; a result under one minute is raised to 60000 ms.
			long currentServerTime = this.getCurrentServerTimeInMsec();
			if (linkTimeHolder.serverTime.getTime() + videoDuration > (currentServerTime
					- 180000L)) {
				videoDuration = currentServerTime
						- linkTimeHolder.serverTime.getTime()
						- 180000L;
			}
			if (videoDuration < 60000L) {
				videoDuration = 60000L;
			}

			// Seekbar labels are HH:mm wall-clock times: the programme start, and the start plus
			// getVideoDuration, which for TVOD also includes any offset of the link from the
			// programme start.
			overlayController.enableSeekbar(
					videoStartTime == 0 ? "00:00" : DateUtils
							.convertMilisecToString("HH:mm",
									videoStartTime),
					DateUtils.convertMilisecToString("HH:mm",
							videoStartTime + this.getVideoDuration()));

			overlayController.showControl(true);
		} else {
			overlayController.disableSeekbar();
		}
	}

	@Override
	public boolean onVideoDurationUpdated(long durationInMilisec) {
		boolean result = true;

		// Live streams ignore duration updates and report true; for TVOD the new value is clamped
		// exactly as in onVideoPrepared and only the end label is refreshed.
		if (typePlaying == 1) {
			result = super.onVideoDurationUpdated(durationInMilisec);

			if (result) {
				// Fall back to 3 hours when the reported duration is not usable
				if (videoDuration <= 0) {
					videoDuration = 10800000;
				}

				long currentServerTime = this.getCurrentServerTimeInMsec();

				if (linkTimeHolder.serverTime.getTime() + videoDuration > (currentServerTime
						- 180000L)) {
					videoDuration = currentServerTime
							- linkTimeHolder.serverTime.getTime()
							- 180000L;
				}
				if (videoDuration < 60000L) {
					videoDuration = 60000L;
				}

				overlayController.setSeekbarEndTimeText(DateUtils
						.convertMilisecToString("HH:mm",
								videoStartTime + this.getVideoDuration()));
			}
		}

		return result;
	}

	@Override
	public void onVideoCompleted() {
		super.onVideoCompleted();

		if (typePlaying == 1) {
			// Neu la TVOD, thi finish ngay sau khi xem xong 1 bau
			this.finish();
		} else {
			// A finished live stream is requested again; with errorCount starting at 0 that allows
			// three retries (0, 1, 2) before the activity closes. playLiveChannel and the
			// two-argument getTvodProgrammeDetailUrl reset the count.
			if (errorCount++ < 3) {
				this.getUrlAndPlay();
			} else {
				this.finish();
			}
		}
	}

	@Override
	public String getVideoTimeString(float progress) {
		return this.getVideoTimeString("dd/MM HH:mm", progress);
	}

	@Override
	public long getVideoDuration() {
		// -1 tells callers the duration is unknown.
		if (videoDuration <= 0) {
			return -1;
		}

		// TVOD duration is measured from the programme start: link time minus videoStartTime plus
		// the clamped length. Example: programme at 20:00, link from 20:30 and a length of 27 min
		// give 57 min, so the end label reads 20:57.
		if (typePlaying == 1) {
			return linkTimeHolder.serverTime.getTime() - videoStartTime
					+ videoDuration;
		} else {
			return videoDuration;
		}
	}

	@Override
	public void saveCurrentPosition() {
		// Only TVOD keeps a position. savedPosition is a server wall-clock time in ms, not a
		// player offset, because resuming requests a new link starting at that time.
		if (typePlaying == 1) {
			savedPosition = this.getCurrentLinkServerTimeInMsec();
		}
	}

	@Override
	public void restartPlayerFragment() {
		if (typePlaying == 0) {
			overlayController.setupChannelIcon(R.drawable.mytv);
		} else if (typePlaying == 1) {
			overlayController.setupChannelIcon(R.drawable.mytv_tvod);
		}
		overlayController.showControl(true);
		overlayController.disableSeekbar();
		
		super.restartPlayerFragment();
	}

	@Override
	public void getUrlAndPlay() {
		// Logs a USER_EXIT entry before every URL request, including retries and resumes.
		this.sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(),
				PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);

		if (typePlaying == 1) {
			// A saved position restarts TVOD at that minute: a savedPosition of 20:42:35 becomes
			// start time "2042", with the seconds dropped. The position is then cleared, so the
			// following call starts from the programme start.
			if (savedPosition <= 0) {
				this.getTvodProgrammeDetailUrl(null);
			} else {
				this.getTvodProgrammeDetailUrl(DateUtils.convertMilisecToString(
						"HHmm", savedPosition));
			}
			savedPosition = 0;
		} else {
			getLiveChannelUrl();
		}
	}

	@Override
	public void seekVideoTo(int videoPositionInMsec) {
		// Seeking fetches a new link instead of seeking the player: videoStartTime 20:00 plus
		// 900000 ms (15 min) requests start time "2015".
		long startTimeInMilisec = videoStartTime + videoPositionInMsec;

		this.getTvodProgrammeDetailUrl(DateUtils.convertMilisecToString("HHmm",
				startTimeInMilisec));
	}

	@Override
	public void pauseVideo() {
		super.pauseVideo();

		// Pausing records the server time reached, so resumeVideo can fetch a link from there.
		this.saveCurrentPosition();
	}

	@Override
	public void resumeVideo() {
		// TVOD resumes by requesting a fresh link from savedPosition and then shows the pause icon
		// for the playback about to start; live defers to the base class.
		if (typePlaying == 1) {
			this.getUrlAndPlay();

			overlayController.setPlayPauseBtnImageRes(R.drawable.btn_pause_default);
			overlayController.showControl(false);
		} else {
			super.resumeVideo();
		}
	}

	@Override
	protected int setupData() {
		// Registers two extra data slots; the +2 keeps the count returned to the base class in
		// step with them.
		channelListId = getTaskFragment().setData(new SelectableList());
		changePackageId = getTaskFragment().setData(
				new BaseData(null));

		return super.setupData() + 2;
	}

	/**
	 * Request code 0 fetches the package list with the session's package plugin data; when
	 * sendRequest returns false, the package dialog is shown right away under the same tag that
	 * getTagShowPackageListDialog returns.
	 */
	protected void getPackageList() {
		// Lay danh sach cac goi cuoc
		if (getTaskFragment().sendRequest(
				0,
				new UrlParser("/android/package-list?"),
				MainApp.userSession.packagePluginData)) {
			showLoading(true, -3);
		} else {
			PackageChangeDialog.showNewDialog(getSupportFragmentManager(),
					"ChannelPlayerActivity:packageListDialog");
		}
	}

	/**
	 * Setup action bar.
	 */
	protected void setupActionBar() {
		// TVOD uses the schedule's name and live uses the channel title, each falling back to a
		// fixed string when null or empty.
		if (typePlaying == 1) {
			getSupportActionBar().setIcon(R.drawable.ic_tvod);

			if (tvodChannelDetail == null
					|| tvodChannelDetail.getName().length() == 0) {
				getSupportActionBar().setTitle(
						R.string.title_activity_main_tvod);
			} else {
				getSupportActionBar().setTitle(tvodChannelDetail.getName());
			}
		} else {
			getSupportActionBar().setIcon(R.drawable.ic_channel);

			if (channelInfo == null || channelInfo.getTitle().length() == 0) {
				getSupportActionBar().setTitle(
						R.string.title_activity_main_channel);
			} else {
				getSupportActionBar().setTitle(channelInfo.getTitle());
			}
		}
	}

	protected void getLiveChannelUrl() {
		setupActionBar();
		overlayController.disableSeekbar();
		// Request code 1 with channelInfo as target, so channelInfoListener handles the reply; the
		// loading indicator shows only if the request was actually sent.
		if (getTaskFragment().sendRequest(
				1,
				new UrlParser(String.format(
						"/channel/mobile/url?channel_id=%s&mf_code=%s&profile=%d&location=%s",
						channelInfo.getId(), channelInfo.getMfCode(),
						MainApp.getAppropriateProfile(preferences),
						preferences.getString("MyTVNet:serverAreaVer2", ""))),
				channelInfo)) {
			this.showLoading(true, -1);
		}
	}

	protected void getTvodProgrammeDetailUrl(String startTime) {
		setupActionBar();
		overlayController.disableSeekbar();
		// Records the server time the link will start at: the programme date plus the requested
		// HHmm, or the programme's own start time when none is given. The elapsed-clock half of
		// the pair is set separately through setSavedLinkServerTime.
		if (startTime != null) {
			linkTimeHolder.serverTime = DateUtils
					.convertDateTimeStringToDate("yyyyMMddHHmm",
							scheduleItem.getDateTimeString("yyyyMMdd")
									+ startTime);
		} else {
			linkTimeHolder.serverTime = scheduleItem.getTime();
		}

		// Requests from the start time to 23:59 of the programme's day, with scheduleItem as
		// target so tvodInfoListener handles the reply.
		if (getTaskFragment()
				.sendRequest(
						1,
						new UrlParser(String.format(
										"/channel/mobile/tvod-url?channel_id=%s&mf_code=%s&date=%s&start_time=%s&end_time=2359&profile=%d&location=%s",
										tvodChannelDetail.getId(),
										tvodChannelDetail.getMfCode(),
										scheduleItem.getDateTimeString("yyMMdd"),
										startTime == null ? scheduleItem
												.getDateTimeString("HHmm")
												: startTime,
										MainApp.getAppropriateProfile(preferences),
										preferences.getString(
												"MyTVNet:serverAreaVer2", ""))),
						scheduleItem)) {
			this.showLoading(true, -1);
		}
	}

	/**
	 * Lay thoi diem hien tai tren server (tinh bang mili giay)
	 * 
	 * @return server time in miliseconds
	 */
	public synchronized long getCurrentLinkServerTimeInMsec() {
		// Advances the link's server time by how far playback has got, but never by more than the
		// real time since the link time was stored; it uses that elapsed time when the player
		// reports no position. Without a link time it falls back to the raw player position, or 0.
		long currentVideoTime = getCurrentPosition();
		long result = 0;

		if (linkTimeHolder.serverTime != null) {
			long elapsedTime = SystemClock.elapsedRealtime()
					- linkTimeHolder.elapsedTime;
			if (currentVideoTime <= 0 || currentVideoTime > elapsedTime) {
				currentVideoTime = elapsedTime;
			}
			result = linkTimeHolder.serverTime.getTime() + currentVideoTime;
		} else {
			if (currentVideoTime > 0) {
				result = currentVideoTime;
			}
		}

		return result;
	}

	/**
	 * Luu lai thoi diem hien tai tren server
	 * 
	 * @param serverTime
	 *            - thoi gian tai server
	 */
	protected synchronized void setSavedLinkServerTime(Date serverTime) {
		// Null is ignored so the earlier pair stays intact; server time and elapsed-realtime are
		// stamped together, so later differences measure the time since this reply.
		if (serverTime != null) {
			linkTimeHolder.serverTime = serverTime;
			linkTimeHolder.elapsedTime = SystemClock.elapsedRealtime();
		}
	}

	protected void manualOpenSlidingLeft() {
		// Closing both drawers first keeps only one open; focus moves into the drawer so the D-pad
		// navigates it.
		this.closeSlidingMenus();

		drawerLayout.openDrawer(leftMenuFrame);
		leftMenuFrame.requestFocus();
	}

	protected boolean manualOpenSlidingRight() {
		boolean result = false;

		// Refuses while the drawer is locked closed, as disableSlidingRight leaves it for channels
		// without TVOD; returning false lets onKeyUp pass the key on.
		if (drawerLayout.getDrawerLockMode(rightMenuFrame) == DrawerLayout.LOCK_MODE_UNLOCKED) {
			this.closeSlidingMenus();
			drawerLayout.openDrawer(rightMenuFrame);
			rightMenuFrame.requestFocus();

			result = true;
		}

		return result;
	}

	protected void closeSlidingMenus() {
		drawerLayout.closeDrawer(leftMenuFrame);
		drawerLayout.closeDrawer(rightMenuFrame);
	}

	protected void disableSlidingRight() {
		if (optionsMenu != null) {
			optionsMenu.findItem(R.id.action_show_tvod_list).setVisible(false);
			optionsMenu.findItem(R.id.action_show_tvod_list).setEnabled(false);
		}
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				rightMenuFrame);
	}

	protected void enableSlidingRight() {
		if (optionsMenu != null) {
			optionsMenu.findItem(R.id.action_show_tvod_list).setVisible(true);
			optionsMenu.findItem(R.id.action_show_tvod_list).setEnabled(true);
		}
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				rightMenuFrame);
	}

	protected boolean isSlidingLeftOpened() {
		return drawerLayout.isDrawerOpen(leftMenuFrame);
	}

	protected boolean isSlidingRightOpened() {
		return drawerLayout.isDrawerOpen(rightMenuFrame);
	}

	public static void startActivityForChannel(MyTVNetBaseActivity caller,
			String id, String name, String mfCode, String imageUrl,
			byte maxTvod, byte canTvod, int maxTstv, int canTstv) {
		// Launches locally only when MainApp.sendRemoteMsgToServer returns false; the extra keys
		// must match those read in onCreate and handleNewIntent.
		if (!MainApp.sendRemoteMsgToServer(
				String.valueOf(4), id, name,
				mfCode, imageUrl, String.valueOf(maxTvod),
				String.valueOf(canTvod), String.valueOf(maxTstv),
				String.valueOf(canTstv))) {
			Intent intent = new Intent(caller, ChannelPlayerActivity.class);
			intent.putExtra("ChannelPlayerActivity:mTypePlaying", (byte) 0);

			intent.putExtra("ChannelPlayerActivity:mChannelId", id);
			intent.putExtra("ChannelPlayerActivity:mMfCode", mfCode);
			intent.putExtra("ChannelPlayerActivity:mChannelImageUrl", imageUrl);
			intent.putExtra("ChannelPlayerActivity:mChannelTitle", name);
			intent.putExtra("ChannelPlayerActivity:mMaxTVOD", maxTvod);
			intent.putExtra("ChannelPlayerActivity:mTVOD", canTvod);
			intent.putExtra("ChannelPlayerActivity:mMaxTSTV", maxTstv);
			intent.putExtra("ChannelPlayerActivity:mTSTV", canTstv);
			caller.startActivity(intent);
		}
	}

	public static void startActivityForTVOD(MyTVNetBaseActivity caller,
			String id, String name, String mfCode, String imageUrl,
			byte maxTvod, byte canTvod, String dateTimeString) {
		// Same as the channel launcher but with type 1 and the programme time. The fixed format
		// "yyyy-MM-dd HH:mm" must match dateTimeString, and the TSTV extras are left to default to
		// 0.
		if (!MainApp.sendRemoteMsgToServer(
				String.valueOf(5), id, name,
				mfCode, imageUrl, String.valueOf(maxTvod),
				String.valueOf(canTvod), dateTimeString)) {
			Intent intent = new Intent(caller, ChannelPlayerActivity.class);
			intent.putExtra("ChannelPlayerActivity:mTypePlaying", (byte) 1);

			intent.putExtra("ChannelPlayerActivity:mChannelId", id);
			intent.putExtra("ChannelPlayerActivity:mMfCode", mfCode);
			intent.putExtra("ChannelPlayerActivity:mChannelImageUrl", imageUrl);
			intent.putExtra("ChannelPlayerActivity:mChannelTitle", name);
			intent.putExtra("ChannelPlayerActivity:mMaxTVOD", maxTvod);
			intent.putExtra("ChannelPlayerActivity:mTVOD", canTvod);
			intent.putExtra("ChannelPlayerActivity:mDateFormatString",
					"yyyy-MM-dd HH:mm");
			intent.putExtra("ChannelPlayerActivity:mDateString",
					dateTimeString);

			caller.startActivity(intent);
		}
	}

	@Override
	public ScheduleData getTVODChannelDetailData() {
		return tvodChannelDetail;
	}

	@Override
	public void getTvodProgrammeDetailUrl(String dateTimeString,
			String dateTimeFormat) {
		// Switches the running activity to TVOD for the chosen programme without recreating it;
		// errorCount is reset and the link starts from the programme start.
		typePlaying = 1;
		scheduleItem = new ScheduleItem("", dateTimeString, dateTimeFormat);
		scheduleItem.setListener(ChannelPlayerActivity.this.tvodInfoListener);

		this.closeSlidingMenus();
		this.enableSlidingRight();
		errorCount = 0;
		this.getTvodProgrammeDetailUrl(null);
		
		MainApp.sendPushMsgToClient(
				String.valueOf(5), String
						.valueOf(this.hashCode()), channelInfo.getId(),
				channelInfo.getTitle(), channelInfo.getImageUrl(),
				channelInfo.getMfCode(), String.valueOf(channelInfo
						.getMaxTVODDays()), String.valueOf(channelInfo
						.getTVODDays()));
	}

	@Override
	public synchronized long getCurrentServerTimeInMsec() {
		// Projects the last known server time forward by the elapsed-realtime since it was stored,
		// and returns 0 until one has been saved. Example: 10:00:00 stored at elapsed 5000 ms and
		// read at 65000 ms gives 10:01:00.
		return (serverTimeHolder.serverTime == null ? 0 : serverTimeHolder.serverTime
				.getTime() + SystemClock.elapsedRealtime() - serverTimeHolder.elapsedTime);
	}

	@Override
	public synchronized void setSavedCurrentServerTime(Date serverTime) {
		// Writes the pair that getCurrentServerTimeInMsec reads, so both methods are synchronized
		// on this activity.
		if (serverTime != null) {
			serverTimeHolder.serverTime = serverTime;
			serverTimeHolder.elapsedTime = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public byte getClickListenerCashin() {
		return 1;
	}

	@Override
	public byte getIdDataChangePackage() {
		return changePackageId;
	}

	@Override
	public byte getIdDataChannelList() {
		return channelListId;
	}

	@Override
	public boolean isShowLoadingDialogWhenGetChannelList() {
		// Neu ko phai activity lon, thi ko hien dialog cho anh ta
		return false;
	}

	@Override
	public String getTagShowPackageListDialog() {
		return "ChannelPlayerActivity:packageListDialog";
	}

	@Override
	public byte getClickListenerChangePackage() {
		return 0;
	}

	@Override
	public void playLiveChannel(String channelId, String title,
			String imageUrl, String mfCode, byte maxTvod, byte canTvod,
			int maxTstv, int canTstv) {
		// Switches the running activity to a live channel; unlike onCreate, the schedule here is
		// built from the raw maxTvod and canTvod arguments.
		typePlaying = 0;
		
		channelInfo = new VideoItem(channelId, title, imageUrl, mfCode, maxTvod,
				canTvod, maxTstv, canTstv);
		channelInfo.setListener(ChannelPlayerActivity.this.channelInfoListener);

		this.closeSlidingMenus();
		if (channelInfo.getMaxTVODDays() > 0) {
			this.enableSlidingRight();

			tvodChannelDetail = new ScheduleData(channelId, title, imageUrl, mfCode,
					maxTvod, canTvod);
			tvodListFragment.getTvodChannelDetail();
		} else {
			this.disableSlidingRight();

			tvodChannelDetail = null;
		}

		// Clearing scheduleItem keeps TVOD state out of live mode.
		scheduleItem = null;
		errorCount = 0;
		getLiveChannelUrl();
		
		MainApp.sendPushMsgToClient(
				String.valueOf(5), String
						.valueOf(this.hashCode()), channelInfo.getId(),
				channelInfo.getTitle(), channelInfo.getImageUrl(),
				channelInfo.getMfCode(), String.valueOf(channelInfo
						.getMaxTVODDays()), String.valueOf(channelInfo
						.getTVODDays()));
	}
}
