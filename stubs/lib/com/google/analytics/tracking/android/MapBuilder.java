// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder):
// builds the parameter map of a hit with the v3 Measurement Protocol keys.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : Long.toString(value));
		return builder;
	}

	private MapBuilder set(String paramName, String paramValue) {
		if (paramName != null) {
			if (paramValue == null) {
				map.remove(paramName);
			} else {
				map.put(paramName, paramValue);
			}
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
