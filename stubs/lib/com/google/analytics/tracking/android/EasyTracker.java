// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker):
// keeps the hits the app sends in memory and sends nothing anywhere.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;

	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Records a hit built by MapBuilder. */
	public synchronized void send(Map<String, String> params) {
		if (params != null) {
			hits.add(new HashMap<String, String>(params));
		}
	}

	/** The hits recorded so far, oldest first. */
	public synchronized List<Map<String, String>> getHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
	}
}
