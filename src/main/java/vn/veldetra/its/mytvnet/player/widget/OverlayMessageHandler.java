/*
 * Runs overlay UI work keyed by message.what: 0 hides the player indicator, 1 hides the control
 * overlay, 2 refreshes channel or player info, 3 hides loading, 4 begins seeking, and 5 or 6 step
 * the seek bar forward or back. Steps 5 and 6 repeat once per second while seekbarStatus is 3. The
 * controller is held only weakly, so a delayed message doesn't keep it alive, and messages that
 * arrive after it is gone are dropped. The handler reads and writes the same controller fields as
 * the gesture listener.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;
import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

@SuppressLint("HandlerLeak")
class OverlayMessageHandler extends Handler {

	/**
	 * A weak reference, so queued delayed messages don't keep the controller alive.
	 */
	WeakReference<OverlayChannelController> controllerRef;

	OverlayMessageHandler(OverlayChannelController controller) {
		controllerRef = new WeakReference<OverlayChannelController>(controller);
	}

	@Override
	public void handleMessage(Message message) {
		OverlayChannelController controller = controllerRef.get();
		if (controller == null) {
			return;
		}

		switch (message.what) {
		// Message 0 is queued by the gesture listener 1000 ms after the last volume or brightness
		// step.
		case 0: // Hide player indicator
			controller.playerIndicatorLayout.setVisibility(View.INVISIBLE);
			// Fade out
			controller.playerIndicatorLayout.startAnimation(AnimationUtils.loadAnimation(controller.getContext(), R.anim.fade_out));
			break;
		case 1: // Hide control overlay(fade_out)
			// controlShowing is cleared even when the channel info stays up for a seekbar drag.
			controller.controlShowing = false;
			// Keep channel info while the seekbar is being dragged
			if (!controller.isSeekbarDragging()) {
				// Fade out
				controller.channelIndicatorLayout.setVisibility(View.INVISIBLE);
				controller.channelIndicatorLayout.startAnimation(AnimationUtils.loadAnimation(controller.getContext(), R.anim.fade_out));
			}

			// The seek bar and play/pause button fade out only when seekbarStatus is 1 and the
			// seeker is visible.
			if (controller.seekbarStatus == 1 && controller.seekerLayout.getVisibility() == View.VISIBLE) {
				// Fade out
				controller.seekerLayout.setVisibility(View.INVISIBLE);
				controller.seekerLayout.startAnimation(AnimationUtils.loadAnimation(controller.getContext(), R.anim.fade_out));

				controller.playPauseBtn.setVisibility(View.INVISIBLE);
				controller.playPauseBtn.startAnimation(AnimationUtils.loadAnimation(controller.getContext(), R.anim.fade_out));
			}

			// Only a VideoPlayerActivity also hides its action bar and system UI.
			if (VideoPlayerActivity.class.isInstance(controller.getContext())) {
				VideoPlayerActivity player = ((VideoPlayerActivity) controller.getContext());
				player.getSupportActionBar().hide();
				player.hideSystemUI();
			}
			break;
		case 2: // Update overlay info
			// The flag passed on is true while controls show or the seekbar is being dragged;
			// contexts that are neither activity type do nothing.
			if (controller.controlShowing || controller.isSeekbarDragging()) {
				if (ChannelPlayerActivity.class.isInstance(controller.getContext())) {
					controller.updateChannelInfo(true);
				} else if (VideoPlayerActivity.class.isInstance(controller.getContext())) {
					controller.updatePlayerInfo(true);
				}
			} else {
				if (ChannelPlayerActivity.class.isInstance(controller.getContext())) {
					controller.updateChannelInfo(false);
				} else if (VideoPlayerActivity.class.isInstance(controller.getContext())) {
					controller.updatePlayerInfo(false);
				}
			}
			break;
		case 3: // Hide loading
			controller.hideLoading();
			break;
		case 4: // Start seeking
			controller.beginSeeking();
			break;
		case 5: // Seeking forward
		case 6: // Seeking backward
			// The repeat loop stops on its own once seekbarStatus leaves 3, because the message is
			// then not queued again.
			if (controller.seekbarStatus == 3) {
				if (message.what == 5) {
					controller.playerSeeker.incrementProgressBy(1);
				} else {
					controller.playerSeeker.incrementProgressBy(-1);
				}
				// After a step the same what is queued again 1000 ms later, giving one step per
				// second.
				controller.seekerIndicatorTxt.setText(((BasicPlayerActivity) (controller.getContext())).getVideoTimeString((float) controller.playerSeeker.getProgress() / controller.playerSeeker.getMax()));

				// Update extra frame of seeking
				controller.handler.sendEmptyMessageDelayed(message.what, 1000);
			}
			break;
		default:
			break;
		}
	}
}
