/*
 * Part of the API server stand-in: the players' error log. Each report is kept, newest last, under
 * "debug_error_logs" in the server's data, so a run can read back what the players sent.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class PlayerArea extends Area {
	PlayerArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (!path.equals("/log_debug_error")) {
			return null;
		}
		String errorId = p.get("error_id");
		if (errorId == null || errorId.length() == 0) {
			return reply(1, "No error_id");
		}
		JSONObject report = new JSONObject();
		for (String key : new String[] {"error_id", "dec_report", "status", "error_code", "stop_point", "movie_index", "member_id"}) {
			if (p.containsKey(key)) {
				report.put(key, p.get(key));
			}
		}
		JSONArray logs = server.data.getJSONArray("debug_error_logs");
		logs.put(report);
		return reply(0, "").put("id", logs.length());
	}
}
