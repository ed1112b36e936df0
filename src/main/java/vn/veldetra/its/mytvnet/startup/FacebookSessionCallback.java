/*
 * Facebook session status callback that forwards every session state change, together with any
 * error, to the login-register activity for handling.
 */
package vn.veldetra.its.mytvnet.startup;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final LoginRegisterActivity activity;

    @SuppressWarnings("deprecation")
    @Override
	public void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChange(session, state, exception);
    }

    FacebookSessionCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
