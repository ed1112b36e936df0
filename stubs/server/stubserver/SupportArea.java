/*
 * Part of the API server stand-in: the message inbox and the help and about texts. "messages"
 * holds each message with the member it is for ("" for every member); the inbox lists a member's
 * messages newest first. "support" holds the help articles (type "support") and the about text
 * (type "about").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class SupportArea extends Area {
	SupportArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/message/mobile/list")) {
			JSONObject m = member(p);
			if (m == null) {
				return expired();
			}
			JSONArray messages = server.data.getJSONArray("messages");
			JSONArray list = new JSONArray();
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject o = messages.getJSONObject(i);
				String to = o.getString("member_id");
				if (to.length() == 0 || to.equals(m.getString("id"))) {
					list.put(new JSONObject(o, new String[] {"message_id", "message_name", "message_content", "thumbnail", "createdate",
							"message_type"}));
				}
			}
			return reply(0, "").put("data", list);
		} else if (path.equals("/support-about")) {
			JSONArray texts = server.data.getJSONArray("support");
			JSONArray list = new JSONArray();
			for (int i = 0; i < texts.length(); i++) {
				JSONObject o = texts.getJSONObject(i);
				if (o.getString("type").equals(p.get("type"))) {
					list.put(new JSONObject(o, new String[] {"support_id", "support_name", "support_content"}));
				}
			}
			if (list.length() == 0) {
				return reply(2, "There is nothing here yet.");
			}
			return reply(0, "").put("data", list);
		}
		return null;
	}
}
