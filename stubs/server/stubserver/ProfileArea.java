/*
 * Part of the API server stand-in: the profile's endpoints. Member details and password, the
 * activation email, cash-in by scratch card (data "cards", each credited once) and the SMS price
 * list (data "price_sms"), and the member's devices: list, rename, remove with the password.
 * Members and devices are ApiServer's records, changed in place; sent activation emails are kept
 * under "activation_mails".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class ProfileArea extends Area {
	ProfileArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/home/price-sms")) {
			return member(p) == null ? expired() : reply(0, "").put("data", server.data.getJSONArray("price_sms"));
		} else if (path.equals("/member/change_password")) {
			return changePassword(member(p), p);
		} else if (path.equals("/member/update")) {
			return update(member(p), p);
		} else if (path.equals("/send_email_active")) {
			return sendActivationMail(member(p));
		} else if (path.equals("/add_money")) {
			return addMoney(member(p), p);
		} else if (path.equals("/member/mobile/list-device")) {
			return listDevices(member(p));
		} else if (path.equals("/member/mobile/edit-device")) {
			return editDevice(member(p), p);
		} else if (path.equals("/member/mobile/remove-device")) {
			return removeDevice(member(p), p);
		}
		return null;
	}

	private static JSONObject error(String code, String message) throws JSONException {
		return new JSONObject().put("error", code).put("message", message);
	}

	private JSONObject changePassword(JSONObject m, Map<String, String> p) throws JSONException {
		if (m == null) {
			return reply("0", EXPIRED);
		} else if (!m.getString("password").equals(p.get("old_password"))) {
			return reply("0", "The old password is wrong.");
		}
		m.put("password", p.get("new_password"));
		return reply("1", "Your password was changed.");
	}

	private JSONObject update(JSONObject m, Map<String, String> p) throws JSONException {
		if (m == null) {
			return error("1", EXPIRED);
		}
		String email = p.get("email");
		JSONObject owner = ApiServer.find(server.data.getJSONArray("members"), "email", email);
		if (owner != null && owner != m) {
			return error("1", "This email is already used by another account.");
		}
		for (String key : new String[] {"fullname", "identify", "email", "mobile"}) {
			m.put(key, p.get(key) == null ? "" : p.get(key));
		}
		return error("0", "Your details were saved.");
	}

	private JSONObject sendActivationMail(JSONObject m) throws JSONException {
		if (m == null) {
			return error("1", EXPIRED);
		} else if (!"0".equals(m.getString("status"))) {
			return error("1", "This account is already active.");
		} else if (m.getString("email").length() == 0) {
			return error("1", "Add an email address to your details first.");
		}
		server.data.getJSONArray("activation_mails").put(new JSONObject().put("member_id", m.getString("id")).put("email", m.getString("email")));
		return error("0", "The activation link was sent to " + m.getString("email") + ".");
	}

	/** Credits the card's value once: the card must match the telco, number and serial. */
	private JSONObject addMoney(JSONObject m, Map<String, String> p) throws JSONException {
		if (m == null) {
			return error("1", EXPIRED);
		}
		JSONArray cards = server.data.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (card.getString("card_no").equals(p.get("card_no")) && card.getString("serial_no").equalsIgnoreCase(p.get("serial_no"))
					&& String.valueOf(card.getInt("telco")).equals(p.get("telco"))) {
				if (card.getString("used_by").length() > 0) {
					return error("1", "This card has already been used.");
				}
				card.put("used_by", m.getString("id"));
				m.put("account_money", m.getLong("account_money") + card.getLong("value"));
				return error("0", "Added " + card.getLong("value") + " VND.");
			}
		}
		return error("1", "The card number or serial is wrong.");
	}

	private JSONArray listDevices(JSONObject m) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray devices = server.data.getJSONArray("devices");
		for (int i = 0; m != null && i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (m.getString("id").equals(d.getString("member_id"))) {
				list.put(new JSONObject().put("id", d.getString("id")).put("device_type", d.optInt("device_type", 2))
						.put("name", d.getString("name")).put("model", d.optString("model", "")).put("create_date", d.optString("create_date", ""))
						.put("last_login_date", d.optString("last_login_date", "")).put("status", ApiServer.parseInt(d.getString("status"))));
			}
		}
		return list;
	}

	/** The member's device with this id, or null. */
	private JSONObject ownDevice(JSONObject m, String id) throws JSONException {
		JSONObject d = ApiServer.find(server.data.getJSONArray("devices"), "id", id);
		return m != null && d != null && m.getString("id").equals(d.getString("member_id")) ? d : null;
	}

	private JSONObject editDevice(JSONObject m, Map<String, String> p) throws JSONException {
		JSONObject d = ownDevice(m, p.get("edit_device_id"));
		String name = p.get("edit_device_name") == null ? "" : p.get("edit_device_name").trim();
		if (d == null) {
			return error("1", "This device is not on your account.");
		} else if (name.length() == 0) {
			return error("1", "Enter a name for the device.");
		}
		d.put("name", name);
		return error("0", "");
	}

	/** Takes the device off the account, so that it must be registered again. */
	private JSONObject removeDevice(JSONObject m, Map<String, String> p) throws JSONException {
		JSONObject d = ownDevice(m, p.get("remove_device_id"));
		if (d == null) {
			return error("1", "This device is not on your account.");
		} else if (!m.getString("password").equals(p.get("password"))) {
			return error("1", "The password is wrong.");
		}
		JSONArray devices = server.data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i) == d) {
				devices.remove(i);
			}
		}
		return error("0", "The device was removed.");
	}
}
