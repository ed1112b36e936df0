/*
 * Runs a video player screen on top of BasicPlayerActivity, tying an OverlayChannelController to
 * playback events, keys, the options menu and remote messages. onCreate finds the overlay and the
 * optional fullscreen helper that later methods use. onStart and onStop set and restore
 * brightness. onVideoPrepared enables the seekbar and then either seeks to savedPosition or offers
 * the stop-point dialog. That dialog's tag is shared by onVideoPrepared, onRemoteMessageReceived
 * and handleNewIntent, and dialogClickListeners[0] confirms it. orientationMode holds the rotation
 * state, and setupOrientation keeps it in step with the rotation menu item.
 */
package vn.veldetra.its.mytvnet.player;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogBuilder;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.dialog.UserSettingDialog;
import vn.veldetra.its.mytvnet.player.widget.OverlayChannelController;
import vn.veldetra.its.utils.TimeFormatter;
import vn.veldetra.its.utils.fullscreen.FullScreenController;

public class VideoPlayerActivity extends BasicPlayerActivity {
	/**
	 * Starts the player for a URL with layout extra 0; onCreate reads a title extra only if one is
	 * present, and this helper adds none.
	 */
	public static void startActivity(MyTVNetBaseActivity currentActivity, String url) {
		Intent intent = new Intent(currentActivity, VideoPlayerActivity.class);
		intent.putExtra("BasicPlayerActivity:videoLayout", (byte)0);
		intent.putExtra("BasicPlayerActivity:Url", url);
		currentActivity.startActivity(intent);
	}

	/**
	 * Set in onCreate and null until then, which is why showLoading and dismissAllDialogs check it
	 * first.
	 */
	protected OverlayChannelController overlayController = null;
	/**
	 * Acts only when onCreate created the fullscreen helper; it stays null when the fullscreen
	 * preference is off.
	 */
	public void hideSystemUI(){
		if (fullscreenHelper != null) fullscreenHelper.hide();
	}
	protected int getOverlayControllerViewId() {return R.id.player_overlay_controller;}

	protected UserSettingDialog settingsDialog = null;
	protected Menu optionsMenu = null;
	/**
	 * Holds the mode last passed to setupOrientation: 0 follows the sensor, 1 locks the current
	 * orientation, 2 portrait, 3 landscape.
	 */
	protected byte orientationMode = 0x00;
	protected FullScreenController fullscreenHelper = null;

	/**
	 * Stop point in seconds; when it is positive and there is no savedPosition, onVideoPrepared
	 * offers it in a dialog, and handleNewIntent resets it to 0.
	 */
	public int stopPointSeconds = 0;
	
	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_video_player;
	}

	@Override
	protected int getPlayerFragmentLayoutId() {
		return R.id.player_fragment_container_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing title extra becomes an empty string, so the action bar keeps its default
			// title.
			String title = (bundle.getString("VideoPlayerActivity:mVideoTitle") == null) ? "" : bundle.getString("VideoPlayerActivity:mVideoTitle");
			if (title.length() > 0)
				getSupportActionBar().setTitle(title);
		}

		// Index 0 confirms the stop-point dialog; onRemoteMessageReceived also calls it directly
		// when a remote confirms.
		dialogClickListeners = new DialogInterface.OnClickListener[] {
			new SeekDialogClickListener(this)
		};

		overlayController = (OverlayChannelController) findViewById(getOverlayControllerViewId());
		// The fullscreen helper is only created when the preference allows it, so every later use
		// has to null-check it.
		if (MainApp.getApproriateFullscreenPref(preferences)) {
			fullscreenHelper = FullScreenController.getInstance(this, findViewById(getPlayerFragmentLayoutId()), 6);
			fullscreenHelper.setup();
			fullscreenHelper.setOnVisibilityChangeListener(new VideoControlVisibilityListener(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set up brightness setting
		overlayController.setupBrightnessSetting();
		// Runs on every start, so a rotation lock chosen from the menu falls back to sensor mode
		// whenever the screen returns.
		setupOrientation((byte) 0x00);// 0: orientation follows the sensor
	}

	@Override
    public void onStop() {
        // Brightness is restored and the overlay handler reset before super.onStop, so the
        // overlay's changes do not outlive the screen.
        overlayController.restoreBrightnessSetting(); // Restore brightness setting
    	overlayController.resetHandler();
    	// Sends message type 2 with this instance's hash code; type-7 remote messages must carry
    	// the same hash code in args[1] to seek this player.
    	MainApp.sendPushMsgToClient(String.valueOf(2), String.valueOf(hashCode()));
        super.onStop();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After a configuration change, such as a rotation, the controls are shown again.
		overlayController.showControl(false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_ESCAPE:
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// When the seekbar status is 3, confirm starts seeking, and the break falls through to
			// the code at the end that shows the controls again.
			if (overlayController.getSeekbarStatus() == 3){
				overlayController.beginSeeking();
				break;
			}
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Unlike Enter, this path returns right after beginSeeking and does not show the
			// controls; otherwise it toggles between pause and resume.
			if (overlayController.getSeekbarStatus() == 3){
				overlayController.beginSeeking();
				return true;
			}
			if (isVideoPlaying()){
		    	pauseVideo();
		    	return true;
		    }
			resumeVideo();
			return true;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			finish();
			return true;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_PAGE_UP:
			// A direction of 1 drags the seekbar forward; -1 drags it back.
			overlayController.startAutoDraggingSeekbar(1);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_PAGE_DOWN:
			overlayController.startAutoDraggingSeekbar(-1);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (overlayController.getSeekbarStatus() == 3){
				overlayController.beginSeeking();
				return true;
			}
			if (!isVideoPlaying()){
		    	resumeVideo();
		    }
			return true;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (isVideoPlaying()){
		    	pauseVideo();
		    }
			return true;
		case KeyEvent.KEYCODE_F5:
			//Reload video player screen
			errorCount = 0;
            // Same reload as the refresh menu item: the error count is cleared, the current
            // position kept, and the URL fetched again.
            saveCurrentPosition();
            getUrlAndPlay();
			return true;
		}
		// Otherwise re-show controls
		overlayController.showControl(false);
		// Reached by unmatched keys and by confirm keys when the seekbar status is 3.
		return super.onKeyUp(keyCode, event);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_player, menu);
		// Kept so setupOrientation can later change the rotation item's icon and title; before
		// this runs, setupOrientation skips the item.
		optionsMenu = menu;
		//hide items meant for testers and developers only
		if (!MainApp.isTesterOrDeveloper(preferences)) {
			MenuItem getUrlItem = optionsMenu.findItem(R.id.action_show_url);
			getUrlItem.setVisible(false);
			getUrlItem.setEnabled(false);
			MenuItem openBasicPlayerItem = optionsMenu.findItem(R.id.action_open_basic_player);
			openBasicPlayerItem.setVisible(false);
			openBasicPlayerItem.setEnabled(false);
		}
        return true;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled case sets this to true; unknown items take the superclass result.
		boolean selectionIntercepted = false;
		// Hide player controls when an option is selected
		overlayController.showControl(false);
		// Handle item selection
        switch (item.getItemId()) {
        	case android.R.id.home:// return to previous
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				selectionIntercepted = true;
				break;

        case R.id.action_refresh:
        	errorCount = 0;
            saveCurrentPosition();
            getUrlAndPlay();
        	selectionIntercepted = true;
            break;
        case R.id.action_rotation:
        	// From API 18 the button toggles between sensor mode 0 and locking the current
        	// orientation (1); older versions cycle through fixed orientations instead.
        	if (Build.VERSION.SDK_INT >= 18) {
                if (orientationMode != 0)// Rotation is locked
                    setupOrientation((byte) 0); // Follow the sensor
                else
                    setupOrientation((byte) 1); // Lock the current orientation
			}
			else {
				// Starting from mode 0 or 1, one tap gives landscape (3), the next portrait (2),
				// the next sensor (0), and the cycle repeats.
				if (orientationMode == 2)
					setupOrientation((byte) 0);
				else if (orientationMode == 3)
					setupOrientation((byte) 2);
				else
					setupOrientation((byte) 3);
			}
        	selectionIntercepted = true;
        	break;
        case R.id.action_video_setting:
        	showVideoLayoutSettingDialog();
        	selectionIntercepted = true;
			break;
        case R.id.action_show_setting:
        	// The dialog is created once and reused, and isVisible keeps it from being shown
        	// twice.
        	if (settingsDialog == null)
        		settingsDialog = UserSettingDialog.newDialog(new DialogPositiveListener(this));
    		if (!settingsDialog.isVisible())
        		settingsDialog.show(getSupportFragmentManager(), "VideoPlayerActivity:settingDialog");
        	selectionIntercepted = true;
        	break;
        case R.id.action_show_url:
        	// The alert with the URL is shown first; a failure while copying to the clipboard is
        	// only logged.
        	showAlert(R.string.information, getUrl(), -1, -1);

        	try {
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setPrimaryClip(ClipData.newPlainText("video_url", getUrl()));
				} else {
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(getUrl());
				}
				Toast.makeText(MainApp.getInstance(), R.string.url_copied, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectionIntercepted = true;
        	break;
        case R.id.action_open_basic_player:
        	// Hands the same URL to BasicPlayerActivity with media control on, then finishes so
        	// only the basic player remains.
        	Intent playerIntent = new Intent(this, BasicPlayerActivity.class);
			playerIntent.putExtra("BasicPlayerActivity:Url", getUrl());
			playerIntent.putExtra("BasicPlayerActivity:mediaControl", true);
			startActivity(playerIntent);
			finish();
			selectionIntercepted = true;
			break;
        default:
            selectionIntercepted = super.onOptionsItemSelected(item);
        }

        return selectionIntercepted;
    }

	@Override
	public boolean onRemoteMessageReceived(int messageType, String... args) {
		// A missing argument or an unparsable number is caught and logged, and the method still
		// returns true.
		try {
			switch(messageType){
			case 6:
				finish();
				break;
			case 7:
				// Seeks only when args[1] matches this instance's hash code and the seekbar is
				// enabled; args[2] gives the target for seekVideoTo.
				if (args[1].equals(String.valueOf(hashCode()))
					&& !overlayController.isSeekbarDisabled())
					seekVideoTo(Integer.parseInt(args[2]));
				break;
			case 8:
				String tag = args[1];
				if (tag.equals("VideoPlayerActivity:stoppointDialog")) {
					android.support.v4.app.DialogFragment seekDialog = (android.support.v4.app.DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
					if (seekDialog != null && seekDialog.isVisible()){
						// A value of 3 in args[2] confirms the dialog through the same listener a
						// local tap uses, with which = 0; any other value dismisses it.
						if (Integer.parseInt(args[2]) == 3){
							dialogClickListeners[0].onClick(seekDialog.getDialog(), 0);
						}else {
							seekDialog.dismiss();
						}
					}
				}
				else
					return super.onRemoteMessageReceived(messageType, args);
				break;
			default:
				return super.onRemoteMessageReceived(messageType, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void showLoading() {
		// The overlay may still be null if this is called before onCreate finds it; all three
		// overloads show the overlay's loading indicator.
		if (overlayController != null)
			overlayController.showLoading();
	}

	@Override
	public void showLoading(boolean show) {
		if (overlayController != null)
			overlayController.showLoading();
	}

	@Override
	public void showLoading(boolean show, int loadingMessageRes) {
		if (overlayController != null)
			overlayController.showLoading();
	}

	@Override
	public void dismissAllDialogs() {
		// Only the overlay's loading indicator is hidden here.
		if (overlayController != null)
			overlayController.hideLoading();
	}

	@Override
	protected void handleNewIntent(Bundle bundle) {
		super.handleNewIntent(bundle);

		// When a reused activity gets a new intent, the settings and stop-point dialogs left from
		// the previous video are closed.
		if (settingsDialog != null && settingsDialog.isVisible())
			settingsDialog.dismiss();
		
		//ensuring the seekDialog (if shown from previous session) is closed
		try {
			String tag = "VideoPlayerActivity:stoppointDialog";
			android.support.v4.app.DialogFragment seekDialog = (android.support.v4.app.DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
			// If no fragment has this tag, this call throws and the catch logs it, so the rest of
			// the method still runs.
			if (seekDialog.isVisible())
				seekDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String title = (bundle.getString("VideoPlayerActivity:mVideoTitle") == null) ? "" : bundle.getString("VideoPlayerActivity:mVideoTitle");
		if (!TextUtils.isEmpty(title))
			getSupportActionBar().setTitle(title);
		// Clears the previous video's stop point so onVideoPrepared does not offer it for the new
		// one.
		stopPointSeconds = 0;
		overlayController.resetHandler();
	}

	@Override
	public void onVideoPrepared() {
		super.onVideoPrepared();
		
		// The seekbar's labels are videoStartTime and the duration, both formatted by
		// TimeFormatter.
		overlayController.enableSeekbar(TimeFormatter.generateTime(videoStartTime), TimeFormatter.generateTime(getVideoDuration()));
		overlayController.showControl(true);
		// A saved position from a reload wins; the stop-point dialog appears only without one. For
		// example, stopPointSeconds 90 is formatted from 90000 ms.
		if (savedPosition > 0) seekVideoTo((int) savedPosition); //Seek to saved position if available
		else if (stopPointSeconds > 0) {
			String message = MainApp.getResource().getString(R.string.movie_load_stop_point) + " (" + TimeFormatter.generateTime(stopPointSeconds * 1000) + ")";
			AppDialogBuilder builder = (AppDialogBuilder) AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT)
					.setCancelableOnTouchOutside(true)
					.setIndexCancelListener(-3)
					.setTitle(R.string.information)
					.setMessage(message)
					.setPositiveButton(R.string.ok, 0)
					.setNeutralButton(R.string.skip)
					.setTag("VideoPlayerActivity:stoppointDialog");
			// The tag must match the one that onRemoteMessageReceived and handleNewIntent look up.
			builder.show();
		}
	}

	@Override
	public boolean onVideoDurationUpdated(long duration) {
		// The screen seeks again and refreshes the end label only when the superclass accepts the
		// new duration; otherwise false is passed back.
		if (super.onVideoDurationUpdated(duration)) {
			if (savedPosition > 0) seekVideoTo((int) savedPosition);
			//update seekbar end time
			overlayController.setSeekbarEndTimeText(TimeFormatter.generateTime(getVideoDuration()));
			return true;
		}
		return false;
	}

	@Override
	public String getVideoTimeString(float ratio) {
		// Maps a seekbar fraction to a time: with videoStartTime 0 and duration 600000, ratio 0.25
		// gives 150000. Returns null when the duration is not positive or the ratio is below 0 or
		// above 1.
		return getVideoDuration() > 0 && !(ratio < 0) && !(ratio > 1) ? TimeFormatter.generateTime((long) (videoStartTime + getVideoDuration() * ratio)) : null;
	}

	@Override
	public void restartPlayerFragment() {
		// The seekbar stays disabled while the fragment restarts; onVideoPrepared enables it
		// again.
		overlayController.showControl(true);
		overlayController.disableSeekbar();
		super.restartPlayerFragment();
	}

	@Override
    public void pauseVideo() {
    	super.pauseVideo();
    	// While paused the button shows the play icon; resumeVideo switches it back to the pause
    	// icon.
    	overlayController.setPlayPauseBtnImageRes(R.drawable.btn_play_default);
    	overlayController.showControl(false, 0L);
	}

	@Override
    public void resumeVideo() {
    	super.resumeVideo();
    	overlayController.setPlayPauseBtnImageRes(R.drawable.btn_pause_default);
    	overlayController.showControl(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	protected void setupOrientation(byte mode) {
		// When called before onCreateOptionsMenu there is no menu yet, so only the orientation is
		// applied and the icon update is skipped.
		MenuItem rotationItem = null;
		if (optionsMenu != null)
			rotationItem = optionsMenu.findItem(R.id.action_rotation);
		switch (mode) {
			case 0:// Change when rotation sensor is on
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (rotationItem != null) {
					rotationItem.setIcon(R.drawable.ic_action_rotation);
					rotationItem.setTitle(R.string.action_rotation);
				}
				break;
			case 1://only API 18
				// SCREEN_ORIENTATION_LOCKED exists only from API 18, which is why
				// onOptionsItemSelected chooses mode 1 only on those versions.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				if (rotationItem != null) {
					rotationItem.setIcon(R.drawable.ic_action_rotation_lock);
					rotationItem.setTitle(R.string.action_rotation_lock);
				}
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (rotationItem != null) {
					rotationItem.setIcon(R.drawable.ic_action_rotation_lock_portrait);
					rotationItem.setTitle(R.string.action_rotation_lock_portrait);
				}
				break;
			case 3:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (rotationItem != null) {
					rotationItem.setIcon(R.drawable.ic_action_rotation_lock_landscape);
					rotationItem.setTitle(R.string.action_rotation_lock_landscape);
				}
				break;
		}
		// Stored even for a value outside 0 to 3, in which case nothing else changes.
		orientationMode = mode;
	}
}
