/*
 * Keeps the size and custom-close flag an MRAID ad asks for on expand: update merges the ad's JSON
 * into the pixel fields, and toJsString writes them back in dp as a script object literal with
 * isModal true.
 */
package vn.melvetro.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRAID expand properties. Sizes are kept in pixels and exchanged with the ad in dp.
 */
class ExpandProperties {
	final MelvetroMraidView view;
	int width;
	int height;
	boolean useCustomClose = false;

	ExpandProperties(MelvetroMraidView view, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
	}

	void update(String json) {
		try {
			JSONObject properties = new JSONObject(json);
			// Absent keys keep their old values; a non-integer width or height throws, leaving any
			// field read before it already changed.
			if (properties.has("width"))
				width = MelvetroUtil.dpToPx(properties.getInt("width"), view.getContext());
			if (properties.has("height"))
				height = MelvetroUtil.dpToPx(properties.getInt("height"), view.getContext());
			useCustomClose = properties.optBoolean("useCustomClose", useCustomClose);
		} catch (JSONException e) {
			MelvetroUtil.log(null, 6, "Bad expand properties: " + json);
		}
	}

	String toJsString() {
		return "{width:" + MelvetroUtil.pxToDp(width, view.getContext())
				+ ",height:" + MelvetroUtil.pxToDp(height, view.getContext())
				+ ",useCustomClose:" + useCustomClose + ",isModal:true}";
	}
}
