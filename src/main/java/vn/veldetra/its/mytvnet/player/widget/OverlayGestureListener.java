/*
 * Interprets touches on the player overlay. A tap shows the media controls and the overlay. A drag
 * goes through a state machine held in controller.gestureState: 0 undecided, 1 vertical volume or
 * brightness, 2 horizontal seeking. Scroll distances build up in controller.stackDistanceX and
 * stackDistanceY until they pass controller.onePercentHeight. Then one step is applied and the sum
 * resets. After a vertical step, the indicator views are updated and a delayed message 0 is queued
 * on controller.handler to hide them. Drags that start in the side strips at either screen edge
 * are left alone.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;

/**
 * Turns drags on the overlay into seeking (horizontal) or volume and brightness changes
 * (vertical). stackDistanceY holds the accumulated vertical distance and stackDistanceX the
 * horizontal one.
 */
class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {
	final OverlayChannelController controller;

	OverlayGestureListener(OverlayChannelController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Returning true reports the down event as consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The controller's context is cast to BasicPlayerActivity, so the overlay must live in one.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		((BasicPlayerActivity) controller.getContext()).showMediaController();
		controller.showControl(false);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// e1 is where the drag began, so the side-strip and left/right-half tests use the starting
		// point, not the current finger position.
		float screenX = e1.getX();
		// The full width is halfScreenWidth * 2. With a width of 1080 and side_width 100, drags
		// starting at x <= 100 or x >= 980 return false.
		int side_width = MainApp.getResource().getDimensionPixelOffset(R.dimen.sliding_menu_offset_width);
		Log.d("GestureListener", "onScroll: pointX=" + screenX + "; distanceX = " + distanceX + "; distanceY = " + distanceY);

		// Ignore gesture on slide-menu
		if (screenX <= side_width || screenX >= controller.halfScreenWidth * 2 - side_width) {
			return false;
		}

		// GestureDetector gives the distance as previous position minus current, so dragging up or
		// left gives positive values and dragging down or right gives negative ones.
		float verticalStack = controller.stackDistanceY + distanceY;
		float horizontalStack = controller.stackDistanceX + distanceX;

		// Process scrollX
		if (controller.gestureState == 2) {
			// Seeking needs seekbarStatus 2; otherwise the state drops back to 0 and the next
			// scroll decides the direction again.
			if (controller.seekbarStatus != 2) {
				controller.gestureState = 0;
				return true;
			}
			// Seek by one step
			if (horizontalStack >= controller.onePercentHeight) {
				// A leftward drag past the threshold moves back one step and a rightward drag
				// moves forward one; only one step is taken per call, however far past the
				// threshold.
				controller.playerSeeker.incrementProgressBy(-1);
			} else if (horizontalStack <= -controller.onePercentHeight) {
				controller.playerSeeker.incrementProgressBy(1);
			} else {
				// Below the threshold, the sum is kept for the next call and nothing changes.
				controller.stackDistanceX = horizontalStack;
				Log.d("GestureListener", "onScroll: stackDistanceX " + controller.stackDistanceX + "/" + controller.onePercentHeight);
				return true;
			}
			controller.stackDistanceX = 0;
			// Any overshoot is dropped, and the label shows the time for progress / max, e.g. 30 /
			// 100 gives 0.3.
			controller.seekerIndicatorTxt.setText(((BasicPlayerActivity) controller.getContext()).getVideoTimeString((float) controller.playerSeeker.getProgress() / controller.playerSeeker.getMax()));
		}
		// Process scrollY
		else if (controller.gestureState == 1) {
			// Adjusting volume
			if (screenX <= controller.halfScreenWidth) {
				// The left half (screenX up to halfScreenWidth) controls volume; an upward drag
				// past the threshold raises it by the controller's default step.
				if (verticalStack >= controller.onePercentHeight) {
					controller.volumeController.increaseVolume(0);
				} else if (verticalStack <= -controller.onePercentHeight) {
					controller.volumeController.decreaseVolume(0);
				} else {
					controller.stackDistanceY = verticalStack;
					Log.d("GestureListener", "onScroll: stackDistanceY " + controller.stackDistanceY + "/" + controller.onePercentHeight);
					return true;
				}

				Log.d("GestureListener", "onScroll: STREAM_MUSIC " + controller.volumeController.getAudioVolume() + "/" + controller.volumeController.MAX_AUDIO_VOLUME());
				controller.playerIndicatorImg.setImageResource(R.drawable.ic_volume);
				// Integer percent: volume 7 of max 15 gives 700 / 15 = 46%.
				controller.playerIndicatorTxt.setText(controller.volumeController.getAudioVolume() * 100 / controller.volumeController.MAX_AUDIO_VOLUME() + "%");
			}
			// Adjusting brightness
			else {
				// The right half controls brightness with the same threshold rules.
				if (verticalStack >= controller.onePercentHeight) {
					controller.brightnessController.increaseBrightness(0);
				} else if (verticalStack <= -controller.onePercentHeight) {
					controller.brightnessController.decreaseBrightness(0);
				} else {
					controller.stackDistanceY = verticalStack;
					Log.d("GestureListener", "onScroll: stackDistanceY " + controller.stackDistanceY + "/" + controller.onePercentHeight);
					return true;
				}

				Log.d("GestureListener", "onScroll: SCREEN_BRIGHTNESS " + controller.brightnessController.getScreenBrightness());
				controller.playerIndicatorImg.setImageResource(R.drawable.ic_brightness);
				// Brightness 128 shows as 12800 / 255 = 50%.
				controller.playerIndicatorTxt.setText(controller.brightnessController.getScreenBrightness() * 100 / 255 + "%");
			}

			// After a step, the vertical sum restarts and the indicator is shown; any pending
			// message 0 is then cancelled and requeued 1000 ms later, so the indicator hides one
			// second after the last step.
			controller.stackDistanceY = 0;
			controller.playerIndicatorLayout.setVisibility(View.VISIBLE);

			// Try to remove current FADE_OUT command
			controller.handler.removeMessages(0);
			// Try to start a new FADE_OUT
			controller.handler.sendEmptyMessageDelayed(0, 1000);
		}
		// Init state
		else if (controller.gestureState == 0) {
			// Ties go to horizontal. Seeking starts only when seekbarStatus isn't 0; otherwise
			// gestureState stays 0 and later scrolls decide again. Removing message 4 cancels a
			// pending beginSeeking.
			if (Math.abs(horizontalStack) >= Math.abs(verticalStack)) {
				if (controller.seekbarStatus != 0) {
					controller.showControl(true);
					controller.gestureState = 2;
					controller.seekbarStatus = 2;
					controller.handler.removeMessages(4);
				}
			}
			// Handling volume and brightness event
			else {
				// Vertical drags need no seek bar state.
				controller.gestureState = 1;
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings aren't consumed.
		return false;
	}

}
