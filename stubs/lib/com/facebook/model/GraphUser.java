// Stand-in for the Facebook SDK 3 GraphUser (a sign-in service, not served): the signed-in
// user's fields.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	Map<String, Object> asMap();

	String getId();

	String getFirstName();

	String getLastName();
}
