// Stand-in for the Facebook SDK 3 UiLifecycleHelper (a sign-in service, not served): keeps an
// active stand-in Session and the activity's status callback on it while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed())
			Session.setActiveSession(new Session());
	}

	public void onResume() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().addCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
