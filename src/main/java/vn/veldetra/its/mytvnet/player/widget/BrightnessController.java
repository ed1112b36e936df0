/*
 * Controls screen brightness on a 1 to 255 scale. Each change is written both to the system
 * brightness setting and to the cached window's brightness attribute, after automatic brightness
 * mode is switched to manual. The first setupBrightness call records the system's own brightness
 * and mode. restorePreviousBrightness writes those values back and clears them, so the next setup
 * records them again. The context is cast to Activity to get the window, so it must be one.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

class BrightnessController {
	final OverlayChannelController controller;
	private int brightness = 0;
	private int savedBrightness = -1;
	private int savedBrightnessMode = -1;
	private int brightnessStep = 0;
	private Context context = null;
	private Window window = null;

	public BrightnessController(OverlayChannelController controller, Context context, int newBrightness) {
		this.controller = controller;
		this.context = context;

		// Integer arithmetic gives 255 * 5 / 100 = 1275 / 100 = 12, about 5% of the range; this
		// step is used whenever increase or decrease gets a delta of 0 or less.
		brightnessStep = 255 * 5 / 100;
		// The window must be cached before setupBrightness, because acceptBrightness reads it.
		updateCurrentWindow();

		setupBrightness(newBrightness);
	}

	public void setupBrightness(int newBrightness) {
		// The snapshot is taken only while both fields still hold -1, so later setup calls don't
		// overwrite the original values with ones this class wrote.
		if (savedBrightness == -1 && savedBrightnessMode == -1) {
			try {
				savedBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				savedBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException snfe) {
				snfe.printStackTrace();
			}
		}
		// Manual mode stops automatic brightness from overriding the value written below.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

		// Only 1..255 is accepted; 0 or 300, for example, falls back to the saved system
		// brightness.
		if (newBrightness > 0 && newBrightness <= 255) {
			brightness = newBrightness;
		} else {
			brightness = savedBrightness;
		}

		acceptBrightness();
	}

	public void restorePreviousBrightness() {
		// A value of -1 means nothing was saved, so nothing is written back.
		if (savedBrightness >= 0) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);

			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			// The window attribute takes a fraction, so 128 becomes 128 / 255 ≈ 0.502.
			params.screenBrightness = (float) savedBrightness / 255;
			((Activity) context).getWindow().setAttributes(params);

			// Resetting to -1 makes the next setupBrightness take a fresh snapshot.
			savedBrightness = -1;
		}

		if (savedBrightnessMode >= 0) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, savedBrightnessMode);
			savedBrightnessMode = -1;
		}
	}

	public int getScreenBrightness() {
		return brightness;
	}

	public void increaseBrightness(int delta) {
		if (delta <= 0) {
			delta = brightnessStep;
		}

		brightness += delta;
		if (brightness > 255) {
			brightness = 255;
		}

		acceptBrightness();
	}

	public void decreaseBrightness(int delta) {
		if (delta <= 0) {
			delta = brightnessStep;
		}

		brightness -= delta;
		// The lower bound is 1, not 0, matching the lower end accepted by setupBrightness.
		if (brightness < 1) {
			brightness = 1;
		}

		acceptBrightness();
	}

	public void updateCurrentWindow() {
		window = ((Activity) context).getWindow();
	}

	/**
	 * Pushes brightness to the system setting and to the cached window, so both agree after every
	 * change.
	 */
	protected void acceptBrightness() {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = (float) brightness / 255;
		window.setAttributes(params);
	}
}
