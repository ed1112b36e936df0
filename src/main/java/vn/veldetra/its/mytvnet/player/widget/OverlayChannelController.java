/*
 * Overlay layout over the player. It holds the channel and player indicators, a loading icon, a
 * seek bar and a play/pause button, and shows them and schedules their auto-hide. It keeps the
 * seek bar in step with playback, pushes position messages to clients through MainApp and performs
 * seeks. Package-private fields such as seekbarStatus, gestureState, handler and the views are
 * shared with helper listeners and OverlayMessageHandler, which receives numbered delayed
 * messages. seekbarStatus is 0 when disabled, 1 when idle, 2 during a touch drag and 3 during a
 * focus or automatic drag. The host context is cast to player activity types, so it must be one of
 * them.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;
import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;
import vn.veldetra.its.utils.DateUtils;
import vn.veldetra.its.utils.TimeFormatter;

public class OverlayChannelController extends RelativeLayout {

	/**
	 * Gets the first look at every touch in onTouchEvent.
	 */
	private GestureDetector gestureDetector = null;

	View channelIndicatorLayout = null;
	private ImageView channelIndicatorImg = null;
	private TextView currentTimeText = null;

	View playerIndicatorLayout = null;
	ImageView playerIndicatorImg = null;
	TextView playerIndicatorTxt = null;

	View seekerLayout = null;
	TextView seekerIndicatorTxt = null;
	private TextView seekerStartTimeTxt = null;
	private TextView seekerEndTimeTxt = null;
	SeekBar playerSeeker = null;
	private View loadingIcon = null;

	ImageButton playPauseBtn = null;

	// These are used to show the state of current seeker
	byte seekbarStatus = 0;

	/**
	 * On seeking seekbar, this parameter stores the half width of screen
	 */
	int halfScreenWidth = 0;
	/**
	 * On seeking seekbar, this parameter store onePercentHeight, equal to:
	 * <p/>
	 * screenHeight / 100
	 */
	int onePercentHeight = 0;

	/**
	 * Holds the "MyTVNet:screenBrightness" level, read at construction and in
	 * setupBrightnessSetting and written by restoreBrightnessSetting.
	 */
	private SharedPreferences prefs = null;
	BrightnessController brightnessController = null;
	VolumeController volumeController = null;

	/**
	 * Set true by showControl; hideControl posts message 1 only while this is true.
	 */
	boolean controlShowing = false;
	float stackDistanceY = 0.0f;
	float stackDistanceX = 0.0f;
	/**
	 * When onTouchEvent sees ACTION_UP with a non-zero state, it resets this to 0. If the state
	 * was 2, it also reposts message 4 with a one-second delay.
	 */
	byte gestureState = 0;

	/**
	 * The host context's hash code as a string, sent as an identifier with push messages 11 and 6.
	 */
	private String hashKey = null;

	// handler for the overlay's delayed actions
	Handler handler = new OverlayMessageHandler(this);

	public OverlayChannelController(Context context) {
		this(context, null);
	}

	public OverlayChannelController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public OverlayChannelController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout itself, so the findViewById calls below search this view's
		// children.
		inflater.inflate(R.layout.layout_overlay_channel_controller, this, true);

		channelIndicatorLayout = findViewById(R.id.channel_indicator_layout);
		channelIndicatorImg = (ImageView) findViewById(R.id.channel_indicator_img);
		currentTimeText = (TextView) findViewById(R.id.current_time_indicator_txt);
		channelIndicatorLayout.setVisibility(View.INVISIBLE);

		playerIndicatorLayout = findViewById(R.id.player_indicator_layout);
		playerIndicatorImg = (ImageView) findViewById(R.id.player_indicator_img);
		playerIndicatorTxt = (TextView) findViewById(R.id.player_indicator_txt);
		playerIndicatorLayout.setVisibility(View.INVISIBLE);

		loadingIcon = findViewById(R.id.loading_icon_progress);
		loadingIcon.setVisibility(View.INVISIBLE);

		seekerLayout = findViewById(R.id.player_seeker_layout);
		seekerIndicatorTxt = (TextView) findViewById(R.id.seeker_indicator_txt);
		seekerStartTimeTxt = (TextView) findViewById(R.id.seeker_start_time_txt);
		seekerEndTimeTxt = (TextView) findViewById(R.id.seeker_end_time_txt);
		playerSeeker = (SeekBar) findViewById(R.id.player_seeker);
		seekerLayout.setVisibility(View.INVISIBLE);

		playerSeeker.setOnSeekBarChangeListener(new ControllerSeekBarListener(this));
		playerSeeker.setOnFocusChangeListener(new SeekBarFocusListener(this));

		playPauseBtn = (ImageButton) findViewById(R.id.play_pause_btn);
		playPauseBtn.setVisibility(View.INVISIBLE);
		playPauseBtn.setOnClickListener(new PlayPauseClickListener(this));

		// Initialize seekers for brightness and volume
		int brightnessLevel = prefs.getInt("MyTVNet:screenBrightness", 0);
		// Uses brightness 0 when nothing has been saved yet; the volume controller is given -1.
		brightnessController = new BrightnessController(this, getContext(), brightnessLevel);
		volumeController = new VolumeController(this, getContext(), -1);

		// Save screen size
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Read once here. onConfigurationChanged refreshes halfScreenWidth and onePercentHeight.
		halfScreenWidth = dm.widthPixels / 2;
		// For example, a display 1080 pixels high gives 10.
		onePercentHeight = dm.heightPixels / 100;

		// Taken from the context passed in, so every overlay in the same activity shares a key.
		hashKey = String.valueOf(context.hashCode());

		gestureDetector = new GestureDetector(getContext(), new OverlayGestureListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		brightnessController.updateCurrentWindow();
		// Save screen size
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Read again because the display width and height change with orientation.
		halfScreenWidth = dm.widthPixels / 2;
		onePercentHeight = dm.heightPixels / 100;
		stackDistanceY = 0.0f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean resolved = true;
		// Touches the detector does not consume are handled here. Only an ACTION_UP that ends a
		// gesture is consumed; everything else returns false.
		if (!gestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP && gestureState != 0) {
				if (gestureState == 2) {
					handler.removeMessages(4);
					handler.sendEmptyMessageDelayed(4, 1000L);
				}
				gestureState = 0;
			} else {
				resolved = false;
			}
		}
		return resolved;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears queued messages so none run after the view leaves the window.
		resetHandler();
	}

	public boolean isSeekbarDragging() {
		// Touch drags (2) and focus or automatic drags (3) both count as dragging.
		return seekbarStatus == 2 || seekbarStatus == 3;
	}

	public byte getSeekbarStatus() {
		return seekbarStatus;
	}

	public void setPlayPauseBtnImageRes(int id) {
		// Ignores any drawable other than the play and pause images.
		if (id == R.drawable.btn_play_default || id == R.drawable.btn_pause_default) {
			playPauseBtn.setImageResource(id);
		}
	}

	/**
	 * disable seekbar, disable pause/seeking button
	 */
	public void disableSeekbar() {
		// Status 0 makes updatePlayerInfo do nothing and stops the seek bar from being shown; push
		// message 9 tells clients seeking is off.
		seekbarStatus = 0;
		handler.removeMessages(4);
		seekerLayout.setVisibility(View.INVISIBLE);
		playPauseBtn.setVisibility(View.INVISIBLE);
		seekerIndicatorTxt.setText("");
		MainApp.sendPushMsgToClient(String.valueOf(9));
	}

	/**
	 * enable seekbar, enable pause/seeking button
	 */
	public void enableSeekbar(String startTime, String endTime) {
		// Only sets status 1 and the texts; the seeker becomes visible the next time showControl
		// runs.
		seekbarStatus = 1;
		seekerStartTimeTxt.setText(startTime);
		seekerEndTimeTxt.setText(endTime);
		playPauseBtn.setImageResource(R.drawable.btn_pause_default);
	}
	
	/**
	 * Set text for seekbar's end time textview, typically show end time of current playing video
	 */
	public void setSeekbarEndTimeText(String endTime) {
		seekerEndTimeTxt.setText(endTime);
	}

	public boolean isSeekbarDisabled() {
		return (seekbarStatus == 0);
	}

	public void startAutoDraggingSeekbar(int flag) {
		// Ignored while disabled. A positive flag posts message 5, a negative one posts 6, and 0
		// only clears both.
		if (seekbarStatus != 0) {
			// show controller
			showControl(true);
			seekbarStatus = 3;
			handler.removeMessages(5);
			handler.removeMessages(6);
			if (flag > 0) {
				handler.sendEmptyMessage(5);
			}
			if (flag < 0) {
				handler.sendEmptyMessage(6);
			}
		}
	}

	public void beginSeeking() {
		// Only acts during a drag. It hides the seeker, button and channel indicator, then seeks
		// to the fraction of the duration. For example, progress 30 of 100 with a duration of
		// 600000 seeks to 180000.
		if (isSeekbarDragging()) {
			// hide seekbar, move to allow seeking state
			seekbarStatus = 1;
			gestureState = 0;

			seekerLayout.setVisibility(View.INVISIBLE);
			seekerLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
			playPauseBtn.setVisibility(View.INVISIBLE);
			playPauseBtn.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
			channelIndicatorLayout.setVisibility(View.INVISIBLE);
			channelIndicatorLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));

			seekerIndicatorTxt.setText("");

			long duration = ((BasicPlayerActivity) getContext()).getVideoDuration();
			float ratio = (float) playerSeeker.getProgress() / playerSeeker.getMax();
			((BasicPlayerActivity) getContext()).seekVideoTo((int) (ratio * duration));
		}
	}

	public void showLoading() {
		loadingIcon.setVisibility(View.VISIBLE);
		// Restarts a 30-second timer on each call, so message 3 arrives 30 s after the last
		// showLoading.
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(3, 30000L);
	}

	public void hideLoading() {
		loadingIcon.setVisibility(View.INVISIBLE);
	}

	public void setupChannelIcon(int channelNo) {
		// This method should be called only within channel
		if (ChannelPlayerActivity.class.isInstance(getContext()) && channelNo >= 0) {
			channelIndicatorImg.setImageResource(channelNo);
		}
	}

	public boolean isShowingControl() {
		return controlShowing;
	}

	public boolean hideControl() {
		boolean resolved = true;
		// Returns false when nothing is showing; otherwise it replaces any pending message 1 with
		// one sent at once.
		if (!controlShowing) {
			resolved = false;
		} else {
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
		return resolved;
	}

	public void showControl(boolean isShorthand) {
		// Uses a default show time of 3000 ms.
		showControl(isShorthand, 3000L);
	}

	public void showControl(boolean isShorthand, long showControlTime) {
		// A negative time becomes 0, and 0 means no message 1 is posted, so the controls stay
		// until hidden explicitly.
		if (showControlTime < 0) {
			showControlTime = 0;
		}
		VideoPlayerActivity activity = (VideoPlayerActivity) getContext();
		// When the controls are already showing and this is not a shorthand call, it only makes
		// sure the seeker is visible and restarts the hide timer.
		if (controlShowing && !isShorthand) {
			// dragging seekbar
			if (seekbarStatus != 0 && seekerLayout.getVisibility() == View.INVISIBLE) {
				seekerLayout.setVisibility(View.VISIBLE);
				playPauseBtn.setVisibility(View.VISIBLE);
			}
			// just reset hiding controller miliseconds
			handler.removeMessages(1);
			if (showControlTime > 0) {
				handler.sendEmptyMessageDelayed(1, showControlTime);
			}
		} else {
			// show all overlay, depend on activity 
			if (ChannelPlayerActivity.class.isInstance(activity)) {
				// When showing control on ChannelPlayerActivity
				// Only update channel info
				boolean needShowSeeker = updateChannelInfo(true);
				if (!needShowSeeker) {
					return;
				}
				channelIndicatorLayout.setVisibility(View.VISIBLE);
				activity.getSupportActionBar().show();
			} else if (VideoPlayerActivity.class.isInstance(activity)) {
				// Only update player if the activity is not ChannelPlayerActivity
				updatePlayerInfo(true);
				activity.getSupportActionBar().show();
			}

			if (seekbarStatus != 0) {
				// The seeker and button appear only while seeking is enabled.
				seekerLayout.setVisibility(View.VISIBLE);
				playPauseBtn.setVisibility(View.VISIBLE);
			}

			controlShowing = true;
			// update controller status, prepare for hiding controller on timeout
			handler.removeMessages(1);
			if (showControlTime > 0) {
				handler.sendEmptyMessageDelayed(1, showControlTime);
			}
		}
	}

	/**
	 * Update channel information: current time or current video time.
	 * <p/>
	 * Used when showing control on screen
	 *
	 * @param needShowInfo if true, also update the time text and seekbar progress
	 * @return always true
	 */
	final boolean updateChannelInfo(boolean needShowInfo) {
		ChannelPlayerActivity activity = (ChannelPlayerActivity) getContext();
		long startTime = activity.getVideoStartTime();
		long currentTime = activity.getCurrentLinkServerTimeInMsec();
		long videoDuration = activity.getVideoDuration();
		int videoPosition = (int) ((currentTime - startTime) * 100 / videoDuration);
		boolean sentFlag = true;
		if (seekbarStatus != 0) {
			sentFlag = MainApp.sendPushMsgToClient(
					String.valueOf(11), hashKey, String.valueOf(startTime),
					String.valueOf(currentTime), String.valueOf(videoPosition),
					String.valueOf(videoDuration + startTime));
		}
		// Refresh timing: with needShowInfo, message 2 is posted after 1 s if the push succeeded
		// and after 10 s if it failed. Without needShowInfo it is posted after 2 s only when the
		// push succeeded, so a failed push ends the refresh chain.
		handler.removeMessages(2);
		if (needShowInfo) {
			if (!sentFlag) {
				// update after 10 seconds
				handler.sendEmptyMessageDelayed(2, 10000L);
			} else {
				// update after one second
				handler.sendEmptyMessageDelayed(2, 1000L);
			}
		} else if (sentFlag) {
			// update after two seconds
			handler.sendEmptyMessageDelayed(2, 2000L);
		}
		if (needShowInfo) {
			currentTimeText.setText(DateUtils.convertMilisecToString("dd/MM HH:mm",
					currentTime));
			// Progress is set only when idle, so an ongoing drag (2 or 3) is not overwritten.
			if (seekbarStatus == 1) {
				playerSeeker.setProgress(videoPosition);
			}
		}
		return true;
	}

	// Update the current video position; used when showing control on screen
	final void updatePlayerInfo(boolean updateUI) {
		if (seekbarStatus != 0) {
			long currentPosition = ((BasicPlayerActivity) getContext()).getCurrentPosition();
			long videoDuration = ((BasicPlayerActivity) getContext()).getVideoDuration();
			int videoPosition = (int) (100 * currentPosition / videoDuration);
			boolean sentFlag = MainApp.sendPushMsgToClient(String.valueOf(6),
					hashKey, String.valueOf(currentPosition), String.valueOf(videoPosition), String.valueOf(videoDuration));

			handler.removeMessages(2);
			if (updateUI) {
				// update after one second
				handler.sendEmptyMessageDelayed(2, 1000L);
			} else if (sentFlag) {
				// update after two second
				handler.sendEmptyMessageDelayed(2, 2000L);
			}
			if (updateUI) {
				// The start label shows the current position, not the video's start.
				seekerStartTimeTxt.setText(TimeFormatter.generateTime(currentPosition));
				if (seekbarStatus == 1) {
					playerSeeker.setProgress(videoPosition);
				}
			}
		}
	}

	public void setupBrightnessSetting() {
		int brightness = prefs.getInt("MyTVNet:screenBrightness", 0);
		brightnessController.setupBrightness(brightness);
	}

	public void restoreBrightnessSetting() {
		// save screen brightness level
		brightnessController.restorePreviousBrightness();
		prefs.edit().putInt("MyTVNet:screenBrightness", brightnessController.getScreenBrightness())
				.commit();
	}

	public void resetHandler() {
		handler.removeMessages(2);
		handler.removeMessages(5);
		handler.removeMessages(6);
		// Clears every queued message and callback, including the refresh (2) and auto-drag (5, 6)
		// messages removed above.
		handler.removeCallbacksAndMessages(null);
	}
}
