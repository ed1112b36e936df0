/*
 * Part of the API server stand-in: payment checks and purchases. A purchase takes its price from
 * the member's balance and is recorded under "purchases" as {member_id, type, id, price}, where
 * type is the data key of what was bought ("clips", "sponsored", "movies").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class PaymentArea extends Area {
	PaymentArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/mobile/entertainment/check-payment")) {
			JSONObject m = member(p);
			if (m == null) {
				return expired();
			}
			JSONObject clip = ApiServer.find(server.data.getJSONArray("clips"), "id", p.get("clip_id"));
			if (clip == null) {
				return reply(2, "This clip is no longer available.");
			}
			int price = clip.getInt("price");
			JSONObject info = new JSONObject().put("price", price).put("is_buy", owns(server, m, "clips", clip.getString("id")) ? 1 : 0);
			if (price > 0) {
				info.put("message", "\"" + clip.getString("title") + "\" costs " + price + " VND. Do you want to buy it?");
			}
			return reply(0, "").put("data", info);
		} else if (path.equals("/mobile/payment")) {
			if (p.containsKey("clip_id")) {
				return buy(p, "clips", p.get("clip_id"), p.get("clip_price"));
			} else if (p.containsKey("ads_id")) {
				return buy(p, "sponsored", p.get("ads_id"), p.get("ads_price"));
			} else if (p.containsKey("movie_id")) {
				return buy(p, "movies", p.get("movie_id"), p.get("movie_price"));
			}
		}
		return null;
	}

	/** Result 0 when bought (or owned already), 1 when the balance is too low. */
	private JSONObject buy(Map<String, String> p, String type, String id, String price) throws JSONException {
		JSONObject m = member(p);
		if (m == null) {
			return expired();
		}
		JSONObject item = ApiServer.find(server.data.getJSONArray(type), "id", id);
		if (item == null || !String.valueOf(item.getInt("price")).equals(price)) {
			return reply(2, "This item or its price has changed. Please try again.");
		}
		if (owns(server, m, type, id)) {
			return reply(0, "");
		}
		if (!charge(m, item.getInt("price"))) {
			return reply(1, "Your balance is too low.");
		}
		server.data.getJSONArray("purchases").put(new JSONObject().put("member_id", m.getString("id")).put("type", type)
				.put("id", id).put("price", item.getInt("price")));
		return reply(0, "");
	}

	static boolean owns(ApiServer server, JSONObject member, String type, String id) throws JSONException {
		JSONArray purchases = server.data.getJSONArray("purchases");
		for (int i = 0; i < purchases.length(); i++) {
			JSONObject b = purchases.getJSONObject(i);
			if (b.getString("member_id").equals(member.getString("id")) && b.getString("type").equals(type) && b.getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}
}
