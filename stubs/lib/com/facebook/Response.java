// Stand-in for the Facebook SDK 3 Response (a sign-in service, not served): the answer to a
// stand-in Request; it carries the error, if any.
package com.facebook;

public class Response {
	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
