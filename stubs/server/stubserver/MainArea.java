/*
 * Part of the API server stand-in: the main screen's paths (homepage rows, ad config, logout, the
 * charge page). The charge page itself belongs to a billing service, which is not rebuilt: its
 * stand-in page takes no payment.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class MainArea extends Area {
	MainArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/mobile/homepage-v2")) {
			return homepage(member(p), ApiServer.parseInt(p.get("number_item")));
		} else if (path.equals("/ad_on/android_ad")) {
			JSONObject m = member(p);
			boolean ads = m != null && server.data.optInt("ads", 0) == 1 && m.getInt("product_id") == 17;
			return ads ? reply(0, "") : reply(1, "No ads for this account.");
		} else if (path.equals("/logout")) {
			JSONObject m = member(p);
			if (m == null) {
				return reply("0", "This device is not signed in.");
			}
			server.device(p.get("manufacturer_id")).put("status_login", 0);
			return reply("1", "");
		} else if (path.equals("/mobile/yoho")) {
			JSONObject m = member(p);
			if (m == null) {
				return reply("1", "Please log in again.");
			}
			return reply("1001", "").put("charge_url", server.data.getString("charge_url") + "?MemberID=" + m.getString("id"));
		} else if (path.equals("/planSelect.jsp")) {
			return new Raw("text/html; charset=utf-8", "<html><body><p>Top-up is not available here.</p></body></html>");
		}
		return null;
	}

	/** One row a homepage entry, each of at most size items; sponsored products the member bought are left out. */
	private JSONObject homepage(JSONObject member, int size) throws JSONException {
		JSONArray rows = server.data.getJSONArray("homepage");
		JSONArray items = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			String from = rows.getJSONObject(i).getString("from");
			JSONArray list = server.data.getJSONArray(from);
			JSONArray content = new JSONArray();
			for (int j = 0; j < list.length() && content.length() < size; j++) {
				JSONObject o = list.getJSONObject(j);
				if (from.equals("movies")) {
					content.put(new JSONObject().put("content_type", 3).put("MOVIE_ID", o.getString("id")).put("MOVIE_NAME", o.getString("name"))
							.put("MOVIE_ORIGINAL_THUMB_20", o.getString("thumbnail")).put("MOVIE_ORIGINAL_THUMB", o.getString("thumbnail")));
				} else if (from.equals("clips")) {
					content.put(EntertainmentArea.clip(o).put("content_type", 5));
				} else if (member == null || !PaymentArea.owns(server, member, "sponsored", o.getString("id"))) {
					content.put(new JSONObject().put("content_type", 6).put("ads_id", o.getString("id")).put("money", o.getString("price"))
							.put("picture", o.getString("picture")).put("media", o.getString("media"))
							.put("before_msg", o.getString("before_msg")).put("after_msg", o.getString("after_msg")));
				}
			}
			items.put(new JSONObject().put("title", rows.getJSONObject(i).getString("title")).put("content", content));
		}
		return new JSONObject().put("result", 0).put("data", new JSONObject().put("items", items));
	}
}
