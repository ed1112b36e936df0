/*
 * Holds the size, offsets, close position and off-screen flag an MRAID ad asks for on resize.
 * update merges the ad's JSON into the fields, turning dp into pixels by display density, e.g.
 * width 160 at density 1.5 becomes 240.
 */
package vn.melvetro.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRAID resize properties. Sizes and offsets are kept in pixels and sent by the ad in dp.
 */
class ResizeProperties {
	final MelvetroMraidView view;
	int width;
	int height;
	String customClosePosition;
	int offsetX;
	int offsetY;
	boolean allowOffscreen;

	ResizeProperties(MelvetroMraidView view, int width, int height, String customClosePosition, int offsetX, int offsetY,
			boolean allowOffscreen) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.customClosePosition = customClosePosition;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.allowOffscreen = allowOffscreen;
	}

	void update(String json) {
		try {
			JSONObject properties = new JSONObject(json);
			// Absent keys keep their values; a non-integer size or offset throws, so fields read
			// before it stay updated, the rest keep their old values, and the error is only
			// logged.
			if (properties.has("width"))
				width = MelvetroUtil.dpToPx(properties.getInt("width"), view.getContext());
			if (properties.has("height"))
				height = MelvetroUtil.dpToPx(properties.getInt("height"), view.getContext());
			if (properties.has("offsetX"))
				offsetX = MelvetroUtil.dpToPx(properties.getInt("offsetX"), view.getContext());
			if (properties.has("offsetY"))
				offsetY = MelvetroUtil.dpToPx(properties.getInt("offsetY"), view.getContext());
			customClosePosition = properties.optString("customClosePosition", customClosePosition);
			allowOffscreen = properties.optBoolean("allowOffscreen", allowOffscreen);
		} catch (JSONException e) {
			MelvetroUtil.log(null, 6, "Bad resize properties: " + json);
		}
	}
}
