// Stand-in for the Facebook SDK 3 Session (a sign-in service, not served). It signs nobody in
// unless the run itself hands it a user with setSignInUser; otherwise a sign-in ends in
// CLOSED_LOGIN_FAILED. Status callbacks are called at once, on the caller's thread.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.facebook.model.GraphUser;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession = null;
	private static GraphUser signInUser = null;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private GraphUser user = null;

	/**
	 * Hands the stand-in the user the next sign-ins give; a null id makes sign-ins fail again.
	 */
	public static void setSignInUser(String id, String firstName, String lastName, String email) {
		if (id == null) {
			signInUser = null;
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("first_name", firstName);
		map.put("last_name", lastName);
		map.put("email", email);
		signInUser = new MapGraphUser(map);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * The status callbacks of the old active session follow the new one.
	 */
	public static void setActiveSession(Session session) {
		if (activeSession != null && session != null && activeSession != session)
			session.callbacks.addAll(activeSession.callbacks);
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Signs in with the read permissions: opened with the user handed by setSignInUser, failed
	 * without one.
	 */
	public void openForRead(List<String> readPermissions) {
		if (signInUser == null) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Sign-in failed: no user"));
			return;
		}
		user = signInUser;
		permissions.clear();
		if (readPermissions != null)
			permissions.addAll(readPermissions);
		setState(SessionState.OPENED, null);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		if (!isOpened())
			return;
		for (String permission : request.permissions) {
			if (!permissions.contains(permission))
				permissions.add(permission);
		}
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		user = null;
		setState(SessionState.CLOSED, null);
	}

	/** The signed-in user, or null. */
	GraphUser getUser() {
		return user;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}

	private static class MapGraphUser implements GraphUser {
		private final Map<String, Object> map;

		MapGraphUser(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public Map<String, Object> asMap() {
			return map;
		}

		@Override
		public String getId() {
			return (String) map.get("id");
		}

		@Override
		public String getFirstName() {
			return (String) map.get("first_name");
		}

		@Override
		public String getLastName() {
			return (String) map.get("last_name");
		}
	}
}
