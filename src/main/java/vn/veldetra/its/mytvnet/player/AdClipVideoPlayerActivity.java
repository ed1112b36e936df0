/*
 * Plays an ad clip whose seekbar and Up button stay disabled until the clip first completes, after
 * which both are enabled and kept on later prepares. The `completed` flag ties onVideoCompleted
 * and onVideoPrepared together, and a restart hides and disables the controls again until the next
 * prepare. Loading calls are routed to the overlay spinner instead of dialogs. Options-menu
 * selections handle refresh, orientation cycling, settings, showing and copying the URL, and
 * switching to the basic player. The activity is started for result with request code 1, and the
 * home action answers RESULT_OK.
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
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.UserSettingDialog;
import vn.veldetra.its.mytvnet.player.widget.OverlayChannelController;
import vn.veldetra.its.utils.TimeFormatter;
import vn.veldetra.its.utils.fullscreen.FullScreenController;

public class AdClipVideoPlayerActivity extends VideoPlayerActivity {

    protected OverlayChannelController overlayController2 = null;
    protected UserSettingDialog settingDialog = null;
    protected Menu menu = null;

    // 0: sensor, 1: locked, 2: portrait, 3: landscape
    protected byte orientation = 0;
    /**
     * Null unless the fullscreen preference was on in onCreate, which is why hideSystemUI checks
     * it before use.
     */
    protected FullScreenController systemUiHelper = null;

    /**
     * Set on the first completion and cleared only in onCreate, so it stays true across restarts
     * and the new intents handled by handleNewIntent.
     */
    private boolean completed = false;

    protected int seekCount = 0;

    @Override
    public void hideSystemUI() {
        if (systemUiHelper != null)
            systemUiHelper.hide();
    }

    @Override
    protected int getOverlayControllerViewId() {
        return R.id.player_overlay_controller;
    }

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

        // Up stays hidden while the ad plays; onVideoCompleted turns it on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // A missing title becomes "", and the bar title is only replaced when it is non-empty,
            // so the layout's default title otherwise stays.
            final String videoTitle = extras.getString("VideoPlayerActivity:mVideoTitle") == null ? "" : extras
                    .getString("VideoPlayerActivity:mVideoTitle");
            if (videoTitle.length() > 0) {
                getSupportActionBar().setTitle(videoTitle);
            }
        }

        // Replaces the inherited listener array with one holding only a StopPointClickListener
        // bound to this activity.
        dialogClickListeners = new DialogInterface.OnClickListener[] {
                new StopPointClickListener(this)
        };

        // Most later methods use this view without a null check, so the layout must contain it
        // with this id.
        overlayController2 = (OverlayChannelController) findViewById(getOverlayControllerViewId());

        if (MainApp.getApproriateFullscreenPref(preferences)) {
            // The player fragment's container view is the one handed to the fullscreen controller.
            systemUiHelper = FullScreenController.getInstance(this, findViewById(getPlayerFragmentLayoutId()), 6);
            systemUiHelper.setup();
            systemUiHelper.setOnVisibilityChangeListener(new ControlVisibilityListener(this));
        }

        this.completed = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        overlayController2.setupBrightnessSetting();
        // Every start resets to sensor mode (0), dropping any lock chosen through the rotation
        // action earlier.
        setupOrientation((byte) 0);
    }

    @Override
    public void onStop() {
        // Undoes the brightness change made in onStart, then clears pending overlay work before
        // the base stop runs.
        overlayController2.restoreBrightnessSetting();
        overlayController2.resetHandler();

        MainApp.sendPushMsgToClient(String.valueOf(2), String.valueOf(this.hashCode()));

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Controls are hidden after every rotation or other handled configuration change.
        this.overlayController2.showControl(false);
    }

    // ##############################################################################
    // To override

    @Override
    public void onVideoCompleted() {
        // Does not call the base version, so the player neither finishes nor sends a completion
        // log here. The guard makes only the first completion enable seeking and Up.
        if (!completed) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            overlayController2.enableSeekbar(TimeFormatter.generateTime(this.videoStartTime),
                    TimeFormatter.generateTime(getVideoDuration()));
            overlayController2.showControl(true);
            this.completed = true;
        }
    }

    // ##############################################################################
    // Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Disable
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        
        // Controls are hidden before any menu action runs, including ones handed to the parent.
        overlayController2.showControl(false);

        switch (item.getItemId()) {
            case android.R.id.home:
                final Intent intent2 = new Intent();
                intent2.putExtra("result", "1");
                // Pairs with startActivity's request code 1: the caller gets RESULT_OK and
                // "result" = "1".
                setResult(RESULT_OK, intent2);

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                result = true;
                break;

            case R.id.action_refresh:
                errorCount = 0;
                // Saving first lets onVideoDurationUpdated seek the rebuilt player back to this
                // position once the new duration arrives.
                saveCurrentPosition();

                getUrlAndPlay();

                result = true;
                break;

            case R.id.action_rotation:
                // SCREEN_ORIENTATION_LOCKED needs API 18, so there the action toggles sensor (0)
                // and locked (1). Any non-zero mode returns to 0. Older devices cycle instead: 0
                // or 1 goes to landscape (3), 3 to portrait (2), 2 back to sensor (0).
                if (Build.VERSION.SDK_INT >= 18) {
                    if (orientation != 0)
                        setupOrientation((byte) 0);
                    else
                        setupOrientation((byte) 1);
                } else if (orientation == 2) {
                    setupOrientation((byte) 0);
                } else if (orientation == 3) {
                    setupOrientation((byte) 2);
                } else {
                    setupOrientation((byte) 3);
                }

                result = true;
                break;

            case R.id.action_video_setting:
                showVideoLayoutSettingDialog();

                result = true;
                break;

            case R.id.action_show_setting:
                // Built once and reused, so the same RestartConfirmListener serves every later
                // showing.
                if (settingDialog == null) {
                    // Setup dialog if necessary
                    settingDialog = UserSettingDialog.newDialog(new RestartConfirmListener(this));
                }

                // Skipped while visible, so a second tap does not add the dialog twice.
                if (!settingDialog.isVisible())
                    settingDialog.show(this.getSupportFragmentManager(), "VideoPlayerActivity:settingDialog");

                result = true;
                break;

            case R.id.action_show_url:
                showAlert(R.string.information, getUrl(), -1, -1);
                // Copy URL to clipboard
                try {
                    // API 11 and up gets a ClipData entry; the other branch uses setText. Any
                    // exception is only printed, and the toast is then skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard =
                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip =
                                ClipData.newPlainText("video_url", getUrl());
                        clipboard.setPrimaryClip(clip);
                    } else {
                        ClipboardManager clipboard =
                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getUrl());
                    }

                    Toast.makeText(MainApp.getInstance(), R.string.url_copied, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = true;
                break;

            case R.id.action_open_basic_player:
                // Only the URL and media-control flag are passed, so BasicPlayerActivity uses its
                // defaults for decoder, layout (1) and ratio (-1). This activity finishes, leaving
                // the basic player in its place.
                Intent basicPlayerIntent = new Intent(this, BasicPlayerActivity.class);
                basicPlayerIntent.putExtra("BasicPlayerActivity:Url", this.getUrl());
                basicPlayerIntent.putExtra("BasicPlayerActivity:mediaControl", true);
                startActivity(basicPlayerIntent);
                finish();

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void showLoading() {
        // All three overloads ignore the cancelable flag and message and show the same overlay
        // spinner. The check covers calls made before onCreate finds the overlay.
        if (overlayController2 != null)
            overlayController2.showLoading();
    }

    @Override
    public void showLoading(boolean isCancelable) {
        if (overlayController2 != null)
            overlayController2.showLoading();
    }

    @Override
    public void showLoading(boolean isCancelable, int msgRes) {
        if (overlayController2 != null)
            overlayController2.showLoading();
    }

    @Override
    public void dismissAllDialogs() {
        // Only the overlay spinner is hidden; no dialogs are dismissed here.
        if (overlayController2 != null)
            overlayController2.hideLoading();
    }

    @Override
    protected void handleNewIntent(Bundle extras) {
        // Runs from the base onNewIntent after the position is saved and before playback restarts.
        super.handleNewIntent(extras);

        if (settingDialog != null && settingDialog.isVisible())
            settingDialog.dismiss();

        try {
            // findFragmentByTag gives null when the dialog was never shown. The exception that
            // follows is caught and printed, so that case just skips the dismiss.
            DialogFragment stoppointDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(
                            "VideoPlayerActivity:stoppointDialog");
            if (stoppointDialog.isVisible())
                stoppointDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set video title
        final String videoTitle = extras.getString("VideoPlayerActivity:mVideoTitle") == null ? "" : extras
                .getString("VideoPlayerActivity:mVideoTitle");
        // An empty title keeps the one already in the bar.
        if (!TextUtils.isEmpty(videoTitle))
            getSupportActionBar().setTitle(videoTitle);

        seekCount = 0;

        overlayController2.resetHandler();
    }

    @Override
    public void onVideoPrepared() {
        super.onVideoPrepared();

        // Before completion, seeking stays off and controls hidden. After it, for instance after a
        // refresh, the seekbar is rebuilt with the new duration and shown.
        if (!completed) {
            overlayController2.disableSeekbar();
            overlayController2.showControl(false);
        } else {
            overlayController2.enableSeekbar(TimeFormatter.generateTime(this.videoStartTime),
                    TimeFormatter.generateTime(getVideoDuration()));
            overlayController2.showControl(true);
        }
    }

    @Override
    public boolean onVideoDurationUpdated(long duration) {
        // True only when the base accepted a changed positive duration. A saved position of 45000
        // then makes the player seek to 45000.
        if (super.onVideoDurationUpdated(duration)) {
            if (savedPosition > 0)
                this.seekVideoTo((int) (savedPosition));

            overlayController2.setSeekbarEndTimeText(TimeFormatter.generateTime(getVideoDuration()));

            return true;
        }

        return false;
    }

    @Override
    public String getVideoTimeString(float pos) {
        // pos is a fraction of the duration. With start time 0, duration 120000 and pos 0.25, the
        // value formatted is 30000. Unknown duration or pos outside 0..1 gives null.
        if (getVideoDuration() <= 0 || pos < 0 || pos > 1)
            return null;

        return TimeFormatter.generateTime((long) (videoStartTime + getVideoDuration() * pos));
    }

    @Override
    public void restartPlayerFragment() {
        // Hidden and disabled before the fragment is replaced; onVideoPrepared shows them again
        // according to `completed`.
        overlayController2.showControl(false);
        overlayController2.disableSeekbar();

        super.restartPlayerFragment();
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();

        // The button shows the play icon while paused and the pause icon after resume.
        overlayController2.setPlayPauseBtnImageRes(R.drawable.btn_play_default);
        overlayController2.showControl(false, 0L);
    }

    @Override
    public void resumeVideo() {
        super.resumeVideo();

        overlayController2.setPlayPauseBtnImageRes(R.drawable.btn_pause_default);
        overlayController2.showControl(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void setupOrientation(byte orientationMode) {
        // The rotation item's icon and title are only updated when a menu reference is held; the
        // orientation request is made either way.
        MenuItem rotationItem = null;

        if (menu != null)
            rotationItem = menu.findItem(R.id.action_rotation);

        switch (orientationMode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                if (rotationItem != null) {
                    rotationItem.setIcon(R.drawable.ic_action_rotation);
                    rotationItem.setTitle(R.string.action_rotation);
                }
                break;
            case 1:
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
            // Unknown modes request nothing, yet are still stored in `orientation` below.
            default:
                break;
        }

        orientation = orientationMode;
    }

    public static void startActivity(MyTVNetBaseActivity activity, String url) {
        Intent intent = new Intent(activity, AdClipVideoPlayerActivity.class);
        // Layout 0 replaces the default of 1 that BasicPlayerActivity uses when the extra is
        // absent.
        intent.putExtra("BasicPlayerActivity:videoLayout", (byte) 0);
        intent.putExtra("BasicPlayerActivity:Url", url);
        activity.startActivityForResult(intent, 1);
    }
}
