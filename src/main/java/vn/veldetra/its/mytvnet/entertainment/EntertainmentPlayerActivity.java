/*
 * Plays an entertainment clip on top of VideoPlayerActivity, keyed by the video id and title in
 * the launch intent extras. The static startActivity first offers the clip to
 * MainApp.sendRemoteMsgToServer and opens this screen only when that returns false. getUrlAndPlay
 * sends a write-log request, reads a saved resume point and restarts the player fragment.
 * sendErrorLog stores the resume point per video id in preferences when playback exits. onStart,
 * handleNewIntent and remote message 11 send the same client push message, adding the title when
 * one is present.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.player.PlayerErrorCode;
import vn.veldetra.its.mytvnet.player.PlayerExitReason;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;
import vn.veldetra.its.utils.UrlParser;

public class EntertainmentPlayerActivity extends VideoPlayerActivity {
	
	private BaseData clipRequest = null;
	protected final RequestListener playerListener = new EntertainmentPlayerResponseListener(
			this);
	
	@Override
	protected int getOverlayControllerViewId() {
		return R.id.player_overlay_controller;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (!TextUtils
					.isEmpty(bundle
							.getString("EntertainmentPlayerActivity:mVideoId"))) {
				
				clipRequest = new BaseData(null);
				clipRequest.setListener(playerListener);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& !TextUtils.isEmpty(bundle
						.getString("VideoPlayerActivity:mVideoTitle"))) {
			MainApp.sendPushMsgToClient(
					String.valueOf(3),
					String.valueOf(hashCode()),
					bundle.getString("VideoPlayerActivity:mVideoTitle"));
		} else {
			MainApp.sendPushMsgToClient(
					String.valueOf(3),
					String.valueOf(hashCode()));
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// This runs before super.onNewIntent, so the resume point is stored under the extras the
		// activity holds before the new intent is handled.
		sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(),
				PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);
		super.onNewIntent(intent);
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
	public boolean onRemoteMessageReceived(int id, String... content) {
		// Exceptions are swallowed and result stays true, so a failure in message 11 or in the
		// super call still reports the message as handled.
		boolean result = true;
		
		try {
			switch (id) {
			case 11:
				Bundle bundle = getIntent().getExtras();
				if (bundle != null
						&& !TextUtils.isEmpty(bundle
								.getString("VideoPlayerActivity:mVideoTitle"))) {
					MainApp.sendPushMsgToClient(
							String.valueOf(3),
							String.valueOf(hashCode()),
							bundle.getString("VideoPlayerActivity:mVideoTitle"));
				} else {
					MainApp.sendPushMsgToClient(
							String.valueOf(3),
							String.valueOf(hashCode()));
				}
				
				overlayController.showControl(true);
				break;
			default:
				result = super.onRemoteMessageReceived(id, content);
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
		
		if (!TextUtils.isEmpty(bundle
				.getString("VideoPlayerActivity:mVideoTitle"))) {
			MainApp.sendPushMsgToClient(
					String.valueOf(3),
					String.valueOf(hashCode()),
					bundle.getString("VideoPlayerActivity:mVideoTitle"));
		} else {
			MainApp.sendPushMsgToClient(
					String.valueOf(3),
					String.valueOf(hashCode()));
		}
	}
	
	@Override
	public void getUrlAndPlay() {
		Bundle bundle = getIntent().getExtras();
		
		String eventMsg = "";
		
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle
					.getString("EntertainmentPlayerActivity:mVideoId"))) {
				eventMsg = "ID:"
						+ bundle.getString("EntertainmentPlayerActivity:mVideoId");
				
				sendLog(bundle.getString("EntertainmentPlayerActivity:mVideoId"));
				
				// Resume point in seconds, saved by sendErrorLog under the same key; it is 0 when
				// the clip has none.
				stopPointSeconds = preferences
						.getInt("MyTVNet:entertainmentStopPoint"
								+ bundle.getString("EntertainmentPlayerActivity:mVideoId"),
								0);
			}
			
			if (!TextUtils.isEmpty(bundle
					.getString("VideoPlayerActivity:mVideoTitle"))) {
				eventMsg += " - "
						+ bundle.getString("VideoPlayerActivity:mVideoTitle");
			}
		}
		
		// Tracking errors are caught so the player still restarts. With id 42 and title Intro, the
		// event label is "ID:42 - Intro".
		try {
			EasyTracker.getInstance(this).send(
					MapBuilder.createEvent("Entertainment", "Play", eventMsg,
							null).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		restartPlayerFragment();
	}
	
	@Override
	protected void sendErrorLog(String logMessage, PlayerExitReason event,
			PlayerErrorCode errorCode) {
		// The local hides the field. A finished clip stores 0 so it starts over next time;
		// otherwise savedPosition is divided by 1000 into whole seconds, e.g. 95500 gives 95. An
		// exit that yields 0 without completion stores nothing and keeps the older value.
		int stopPointSeconds = (int) (event == PlayerExitReason.VIDEO_COMPLETED ? 0L
				: (savedPosition / 1000L));
		
		// Remember where the clip stopped so playback can resume there
		if (stopPointSeconds > 0 || event == PlayerExitReason.VIDEO_COMPLETED) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null
					&& !TextUtils
							.isEmpty(bundle
									.getString("EntertainmentPlayerActivity:mVideoId"))) {
				preferences.edit()
						.putInt("MyTVNet:entertainmentStopPoint"
								+ bundle.getString("EntertainmentPlayerActivity:mVideoId"),
								stopPointSeconds).commit();
			}
		}
	}
	
	protected void sendLog(String videoId) {
		// One request object is reused for every write-log call: it is created here if onCreate
		// did not, otherwise its previous data is cleared with resetData.
		if (clipRequest == null) {
			clipRequest = new BaseData(null);
			clipRequest.setListener(playerListener);
		} else {
			clipRequest.resetData();
		}
		
		getTaskFragment().sendRequest(
				1,
				new UrlParser(
						String.format(
								"/entertainment/mobile/write-log?clip_id=%s",
								videoId)),
				clipRequest);
	}
	
	public static void startActivity(MyTVNetBaseActivity activity,
			String id, String title, String url) {
		
		// The player opens here only when sendRemoteMsgToServer returns false; otherwise this call
		// opens nothing.
		if (!MainApp.sendRemoteMsgToServer(
				String.valueOf(3), id, title, url)) {
			Intent i = new Intent(activity,
					EntertainmentPlayerActivity.class);
			i.putExtra("BasicPlayerActivity:videoLayout", (byte) 0);
			i.putExtra("BasicPlayerActivity:Url", url);
			i.putExtra("VideoPlayerActivity:mVideoTitle", title);
			i.putExtra("EntertainmentPlayerActivity:mVideoId", id);
			activity.startActivity(i);
		}
	}
}
