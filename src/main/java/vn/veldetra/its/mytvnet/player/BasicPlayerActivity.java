/*
 * Hosts a Vitamio player in a replaceable BasePlayerFragment, built from a URL plus decoder,
 * media-control, layout and ratio options taken from intent extras. Each (re)start passes the
 * current options to a new fragment as arguments and replaces it into the container, clearing
 * duration and start time. A saved position survives pause, state saving and restarts, is zeroed
 * on completion or new intent, and feeds the stop point of log requests. Video errors retry up to
 * three times. Exits, retries and completions are logged only when errorId is set. Subclasses hook
 * in through the layout-id methods and the methods marked to override.
 */
package vn.veldetra.its.mytvnet.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import io.vov.vitamio.LibsChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.utils.DateUtils;
import vn.veldetra.its.utils.UrlParser;

public class BasicPlayerActivity extends MyTVNetBaseActivity {

    private String videoUrl = "";
    private boolean mediaControl = false;
    private boolean usingSoftwareDecoder = false;
    private boolean usingHardwareDecoder = false;

    /**
     * Set by onVideoPrepared and cleared whenever the fragment is rebuilt.
     */
    private boolean videoPrepared = false;

    /**
     * Defaults used when no extra gives them; passed unchanged to the fragment and the layout
     * dialog.
     */
    private byte videoLayout = 1;
    private byte videoRatio = -1;

    protected final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());

    protected BasePlayerFragment playerFragment = null;
    protected LayoutRatioDialogFragment layoutRatioDialog = null;

    /**
     * When true, the base onVideoCompleted closes the activity.
     */
    protected boolean finishOnComplete = true;

    /**
     * -1 marks an unknown duration; time strings return null until a positive value is accepted.
     */
    protected long videoDuration = -1;
    /**
     * Offset added to fractional positions in getVideoTimeString.
     */
    protected long videoStartTime = 0;

    /**
     * Reported divided by 1000 as stop_point, so it is held in the unit getCurrentTime uses.
     */
    public long savedPosition = 0;

    /**
     * Cleared on start, new intent and refresh; onVideoError gives up once it passes 3.
     */
    protected byte errorCount = 0;
    /**
     * While blank, sendErrorLog sends nothing.
     */
    protected String errorId = "";

    protected BaseData logRequest = null;

    protected final RequestListener requestListener = new PlayerRequestCallback(this);

    protected int getActivityLayoutId() {
        return R.layout.activity_basic_player;
    }

    protected int getPlayerFragmentLayoutId() {
        return R.id.player_fragment_container_layout;
    }

    @Override
    protected int setupData() {
        return 0;
    }

    @Override
    public boolean isThisActivityRequireUserInfo() {
        return false;
    }

    @Override
    protected boolean isThisActivityRequireValidUserInfo() {
        return false;
    }

    /**
     * These four are empty on purpose, so the base's loading indicators and dialogs never appear
     * here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(boolean isCancelable) {

    }

    @Override
    public void showLoading(boolean isCancelable, int msgRes) {

    }

    @Override
    public void dismissAllDialogs() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the Vitamio libraries, an error is shown and none of the setup below runs.
        if (!LibsChecker.checkVitamioLibs(this)) {
            // Couldn't find Vitamio
            showErrorDialogAndExit(R.string.errormsg_vitamio_error);
        } // Successfully loaded Vitamio Library
        else {
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                setUrl(extras.getString("BasicPlayerActivity:Url"));
                mediaControl = extras.getBoolean("BasicPlayerActivity:mediaControl", false);
                usingSoftwareDecoder = extras.getBoolean("BasicPlayerActivity:isUsingSW", false);
                usingHardwareDecoder = extras.getBoolean("BasicPlayerActivity:isUsingHW", false);
                videoLayout = extras.getByte("BasicPlayerActivity:videoLayout", (byte) 1);
                videoRatio = extras.getByte("BasicPlayerActivity:videoRatio", (byte) -1);
            }

            // Restore saved state after Destroy by OS
            if (savedInstanceState != null)
                savedPosition = savedInstanceState.getLong("BasicPlayerActivity:mCurrentDuration", 0);

            setContentView(getActivityLayoutId());

            // Check user setting decoder
            if (preferences.getInt("MyTVNet:isUsingHW", 0) == 1
                    && !usingHardwareDecoder) {
                usingSoftwareDecoder = true;
            }

            // Created once and reused by showVideoLayoutSettingDialog and onNewIntent.
            layoutRatioDialog = LayoutRatioDialogFragment.newDialog(new VideoLayoutListener(this));

            // Stops the app's audio service so it does not play alongside the video.
            if (MainApp.getAudioService() != null && MainApp.getAudioService().isPlaying()) {
                MainApp.getAudioService().stopPlaying();
            }

            logRequest = new BaseData(null);
            logRequest.setListener(requestListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start clears retries and rebuilds the player. The position saved in onPause is
        // still held, so a subclass can seek back to it.
        this.errorCount = 0;
        this.getUrlAndPlay();
    }

    /**
     * Each missing key keeps its current value, since that value is passed as the default. A
     * missing or blank URL also leaves the current one, through setUrl.
     */
    protected void handleNewIntent(Bundle extras) {
        final String url = extras.getString("BasicPlayerActivity:Url");
        if (url != null) {
            setUrl(url);
        }
        mediaControl = extras.getBoolean("BasicPlayerActivity:mediaControl", mediaControl);
        usingSoftwareDecoder = extras.getBoolean("BasicPlayerActivity:isUsingSW", usingSoftwareDecoder);
        usingHardwareDecoder = extras.getBoolean("BasicPlayerActivity:isUsingHW", usingHardwareDecoder);
        videoLayout = extras.getByte("BasicPlayerActivity:videoLayout", videoLayout);
        videoRatio = extras.getByte("BasicPlayerActivity:videoRatio", videoRatio);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);

        final Bundle extras = intent.getExtras();

        // An intent without extras only replaces the stored intent; playback goes on untouched.
        if (extras != null) {
            if (this.layoutRatioDialog.isVisible())
                this.layoutRatioDialog.dismiss();

            try {
                // No alert under this tag gives null, and the resulting exception is caught and
                // printed.
                DialogFragment alert = (DialogFragment) this.getSupportFragmentManager().findFragmentByTag(
                        "MyTVNetBase:alertDialog");
                if (alert.isVisible())
                    alert.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saved before the restart so the USER_EXIT log sent by getUrlAndPlay carries the old
            // video's stop point. It is zeroed afterwards so the new video starts from the
            // beginning.
            saveCurrentPosition();

            // Dieu chinh tham so
            handleNewIntent(extras);

            // Get URL and Start Playing
            this.getUrlAndPlay();

            // Reset loi
            this.errorCount = 0;
            savedPosition = 0;

            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read before the base restore so the value is in place before later lifecycle calls use
        // it.
        savedPosition = savedInstanceState.getLong("BasicPlayerActivity:mCurrentDuration", 0);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("BasicPlayerActivity:mCurrentDuration", savedPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Kept so a stop and restart, or a state save, can return to this point.
        saveCurrentPosition();

        super.onPause();
    }

    @Override
    public void onStop() {
        // Gui Log khi tat player
        sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(), PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);

        super.onStop();
    }

    @Override
    public boolean onRemoteMessageReceived(int messageID, String... params) {
        try {
            // 6 finishes the player, and others go to the base. An exception still reports the
            // message as handled.
            switch (messageID) {
                case 6:
                    this.finish();

                    return true;
                default:
                    return super.onRemoteMessageReceived(messageID, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // ##############################################################################

    public void getUrlAndPlay() {
        // Logs the playback being replaced as a user exit, then rebuilds the fragment with the
        // stored videoUrl.
        sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(), PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);

        // Start Video Player Fragment
        this.restartPlayerFragment();
    }

    /**
     * The arguments become the activity's current options, so later plain restarts reuse them.
     * Prepared state, start time and duration are cleared so values from the old fragment don't
     * carry over. A duration of -1 lets the first positive duration report be accepted.
     */
    public void restartPlayerFragment(String url, boolean isMediaControl, boolean isUsingSW, boolean isUsingHW, byte videoLayout,
            byte videoRatio) {
        this.videoUrl = url;
        this.mediaControl = isMediaControl;
        this.usingSoftwareDecoder = isUsingSW;
        this.usingHardwareDecoder = isUsingHW;
        this.videoLayout = videoLayout;
        this.videoRatio = videoRatio;

        this.videoPrepared = false;
        this.videoStartTime = 0;
        this.videoDuration = -1;

        // Setup data for PlayerFragment by Bundle
        final Bundle args = new Bundle();
        args.putString("MyTVNetBasePlayerFragment:Url", videoUrl);
        args.putBoolean("MyTVNetBasePlayerFragment:isUsingMediaControl", mediaControl);
        args.putBoolean("MyTVNetBasePlayerFragment:isUsingSW", usingSoftwareDecoder);
        args.putBoolean("MyTVNetBasePlayerFragment:isUsingHW", usingHardwareDecoder);
        args.putByte("MyTVNetBasePlayerFragment:videoLayout", this.videoLayout);
        args.putByte("MyTVNetBasePlayerFragment:videoRatio", this.videoRatio);
        playerFragment = new BasePlayerFragment();
        playerFragment.setArguments(args);

        // Replaces any previous fragment in the container; the commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().replace(getPlayerFragmentLayoutId(), playerFragment).commit();
    }

    public void restartPlayerFragment() {
        restartPlayerFragment(videoUrl, mediaControl, usingSoftwareDecoder, usingHardwareDecoder, videoLayout, videoRatio);
    }

    protected void showVideoLayoutSettingDialog() {
        // The dialog gets the current layout and ratio each time it opens, and is skipped while
        // already visible.
        if (!this.layoutRatioDialog.isVisible()) {
            final Bundle args = new Bundle();
            args.putByte("LayoutRatioSettingFragment:mVideoLayout", videoLayout);
            args.putByte("LayoutRatioSettingFragment:mVideoRatio", videoRatio);
            this.layoutRatioDialog.setArguments(args);

            this.layoutRatioDialog.show(this.getSupportFragmentManager(), "BasicPlayerActivity:videoSettingDialog");
        }
    }

    // ##############################################################################

    public void configVideoLayoutAndRatio(byte videoLayout, byte videoRatio) {
        // Stored even without a fragment, so the next restart applies them.
        this.videoLayout = videoLayout;
        this.videoRatio = videoRatio;

        if (playerFragment != null)
            playerFragment.configVideoLayoutAndRatio(this.videoLayout, this.videoRatio);
    }

    // ##############################################################################
    // PlayerFragment Support Methods

    public void seekVideoTo(int pos) {
        // These delegates do nothing, or report not playing, when no fragment exists yet.
        if (playerFragment != null)
            playerFragment.seekTo(pos);
    }

    public void pauseVideo() {
        if (this.playerFragment != null)
            this.playerFragment.pause();
    }

    public void resumeVideo() {
        if (this.playerFragment != null)
            this.playerFragment.resume();
    }

    public boolean isVideoPlaying() {
        return playerFragment != null && playerFragment.isPlaying();
    }

    public void setUrl(String url) {
        // Blank or null input is ignored and the previous URL kept; setErrorId and
        // setVideoStartTime below skip bad input the same way.
        if (url != null && !url.trim().equals(""))
            videoUrl = url;
    }

    public String getUrl() {
        return videoUrl;
    }

    public void setErrorId(String errid) {
        if (errid != null && !errid.trim().equals(""))
            this.errorId = errid;
    }

    public void setVideoStartTime(long startTime) {
        if (startTime >= 0)
            this.videoStartTime = startTime;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    /**
     * Only positive values are taken; the result says whether the stored duration changed.
     */
    public boolean setVideoDuration(long duration) {
        if (duration > 0) {
            videoDuration = duration;
            return true;
        }

        return false;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getCurrentPosition() {
        // Non-positive times and a missing fragment both give 0, which callers treat as no
        // position.
        if (playerFragment != null) {
            long currentDuration = playerFragment.getCurrentTime();

            if (currentDuration > 0)
                return currentDuration;
        }

        return 0;
    }

    public void saveCurrentPosition() {
        long currentPosition = this.getCurrentPosition();

        // Once the video has ended, its position is the end, which is not kept either.
        if (currentPosition > 0 && !playerFragment.videoEnded)
            this.savedPosition = currentPosition;
    }

    public String getVideoTimeString(String currentTime, float pos) {
        if (getVideoDuration() <= 0 || pos < 0 || pos > 1)
            return null;

        // With start 1000, duration 60000 and pos 0.5, the value converted is 1000 + 30000 =
        // 31000.
        return DateUtils.convertMilisecToString(currentTime, videoStartTime + (int) (getVideoDuration() * pos));
    }

    public String getVideoTimeString(float pos) {
        // The base gives "" for any valid input and null otherwise; subclasses return real text.
        if (getVideoDuration() <= 0 || pos < 0 || pos > 1)
            return null;

        return "";
    }

    // ##############################################################################
    // To override

    public void onVideoPrepared() {
        videoPrepared = true;
    }

    public boolean onVideoDurationUpdated(long duration) {
        // Dieu chinh gio ket thuc
        if (videoDuration != duration && this.setVideoDuration(duration)) {
            return true;
        }

        return false;
    }

    public boolean onVideoError() {
        // Dieu chinh so lan co the ket noi lai --> Tra ve dung nghe
        errorCount++;

        // Errors one to three each log a retry and restart playback, then return false. The fourth
        // logs the failure and returns true to signal giving up.
        if (errorCount > 3) {
            this.sendErrorLog(PlayerExitReason.VIDEO_ERROR.getDescription(), PlayerExitReason.VIDEO_ERROR,
                    PlayerErrorCode.ERROR_VIDEO_INVALID);

            // Dung han
            return true;
        }

        this.sendErrorLog(PlayerExitReason.VIDEO_ERROR_RETRY.getDescription(), PlayerExitReason.VIDEO_ERROR_RETRY,
                PlayerErrorCode.ERROR_VIDEO_INVALID);
        this.getUrlAndPlay();

        return false;
    }

    public void onVideoCompleted() {
        // Gui Log Khi hoat dong bt
        this.sendErrorLog(PlayerExitReason.VIDEO_COMPLETED.getDescription(), PlayerExitReason.VIDEO_COMPLETED, PlayerErrorCode.NULL);
        // A video played to its end leaves no point to resume from.
        savedPosition = 0;

        if (finishOnComplete) {
            this.finish();
        }
    }

    // ##############################################################################

    protected void sendErrorLog(String decReport, PlayerExitReason status, PlayerErrorCode errorCode) {
        // A blank errorId turns logging off entirely.
        if (TextUtils.isEmpty(errorId.trim()))
            return;

        // Send Log Request
        if (logRequest == null) {
            logRequest = new BaseData(null);
            logRequest.setListener(requestListener);
        } else
            logRequest.resetData();

        // Completion reports "0". Otherwise the saved position is reported in thousandths, so
        // 45500 becomes "45", and no position gives "".
        String stopPoint = (status == PlayerExitReason.VIDEO_COMPLETED) ? "0" : (savedPosition > 0 ? String.valueOf(savedPosition / 1000)
                : "");

        try {
            // Only the description is URL-encoded; the other values are inserted as they are.
            // UTF-8 is always supported, so the catch only satisfies the checked exception.
            this.getTaskFragment().sendRequest(1, new UrlParser(String.format(
                    "/log_debug_error?error_id=%s&dec_report=%s&status=%s&error_code=%s&stop_point=%s", errorId,
                    URLEncoder.encode(decReport, "UTF-8"), status.getValue(),
                    errorCode.getValue(), stopPoint)), logRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void showMediaController() {
        if (playerFragment != null)
            playerFragment.showMediaController();
    }
}
