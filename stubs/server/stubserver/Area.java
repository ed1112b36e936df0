/*
 * Part of the API server stand-in: one area of the app's endpoints, with the helpers they share.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

abstract class Area {
	static final String EXPIRED = "Your session has expired. Please log in again.";

	final ApiServer server;

	Area(ApiServer server) {
		this.server = server;
	}

	/** The reply to this path (a JSONObject, a JSONArray or a Raw body), or null when it isn't this area's. */
	abstract Object answer(String path, Map<String, String> p) throws JSONException;

	/** The member that this request's device is signed in to, or null. */
	JSONObject member(Map<String, String> p) throws JSONException {
		return server.signedIn(p);
	}

	static JSONObject reply(Object result, String message) throws JSONException {
		return new JSONObject().put("result", result).put("message", message);
	}

	/** The reply (result 1001) to a request whose device is not signed in to the member it names. */
	static JSONObject expired() throws JSONException {
		return reply(1001, EXPIRED);
	}

	/**
	 * The items on the asked page ("page", from 1, of "num" items), plus the next item when another
	 * page follows: the app reads that one as the sign to ask for the next page.
	 */
	static <T> List<T> onPage(List<T> items, Map<String, String> p) {
		int num = ApiServer.parseInt(p.get("num"));
		int from = Math.min((Math.max(ApiServer.parseInt(p.get("page")), 1) - 1) * num, items.size());
		return items.subList(from, Math.min(from + num + 1, items.size()));
	}

	/** Takes the amount from the member's account; false, and nothing taken, when it is short. */
	static boolean charge(JSONObject member, long amount) throws JSONException {
		long money = member.getLong("account_money");
		if (amount < 0 || money < amount) {
			return false;
		}
		member.put("account_money", money - amount);
		return true;
	}

	/** A body that isn't JSON. */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		Raw(String type, String text) {
			this(type, text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
