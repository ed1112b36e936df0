/*
 * Holds whether the ad lets the screen rotate and which orientation it forces; update merges the
 * ad's JSON into these fields and toJsString writes them back as a script object literal.
 */
package vn.melvetro.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRAID orientation properties; forceOrientation is "portrait", "landscape" or "none".
 */
class OrientationProperties {
	final MelvetroMraidView view;
	boolean allowOrientationChange;
	String forceOrientation;

	OrientationProperties(MelvetroMraidView view, boolean allowOrientationChange, String forceOrientation) {
		this.view = view;
		this.allowOrientationChange = allowOrientationChange;
		this.forceOrientation = forceOrientation;
	}

	/**
	 * Missing keys keep the current values; malformed JSON is only logged and changes nothing.
	 */
	void update(String json) {
		try {
			JSONObject properties = new JSONObject(json);
			allowOrientationChange = properties.optBoolean("allowOrientationChange", allowOrientationChange);
			forceOrientation = properties.optString("forceOrientation", forceOrientation);
		} catch (JSONException e) {
			MelvetroUtil.log(null, 6, "Bad orientation properties: " + json);
		}
	}

	String toJsString() {
		return "{allowOrientationChange:" + allowOrientationChange + ",forceOrientation:'" + forceOrientation + "'}";
	}
}
