// Stand-in for the Facebook SDK 3 Request (a sign-in service, not served): the "me" request
// answers with the user the stand-in Session signed in, or null with an error.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers at once, on the caller's thread. */
	public void executeAsync() {
		GraphUser user = (session != null && session.isOpened()) ? session.getUser() : null;
		if (callback != null)
			callback.onCompleted(user, new Response(user == null ? new Exception("Not signed in") : null));
	}
}
