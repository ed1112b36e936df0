/*
 * Part of the API server stand-in: live channels, catch-up (TVOD) and the package change.
 * A channel plays for a member whose package or plugins are among the channel's "packages"; its
 * open catch-up days are the most that those products give ("tvod_days"), up to the channel's
 * own "tvod". Programmes repeat every day from the channel's schedule in "programmes". A package
 * change checks the password, takes the price from the balance and records the new package and
 * plugins on the member. A product's info page is HTML built from the product, the member's
 * devices and whether the member has it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ChannelArea extends Area {
	private static final String[] QUALITIES = {"auto", "low", "medium", "high"};

	ChannelArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/android/channel-category")) {
			return server.data.getJSONArray("channel_categories");
		} else if (path.equals("/mobile/channel/list")) {
			return channelList(member(p));
		} else if (path.equals("/android/tvod-list-current")) {
			return tvodList(member(p));
		} else if (path.equals("/android/tvod-by-channel")) {
			return schedule(p);
		} else if (path.equals("/channel/mobile/url") || path.equals("/channel/mobile/tvod-url")) {
			return playLink(path.endsWith("tvod-url"), member(p), p);
		} else if (path.equals("/android/package-list")) {
			return packageList(member(p));
		} else if (path.equals("/mobile/package/update")) {
			return updatePackage(member(p), p);
		} else if (path.equals("/mobile/package/content")) {
			return productPage(member(p), p);
		}
		return null;
	}

	private JSONObject channelList(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray channels = server.data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			boolean play = playable(member, c);
			JSONObject item = channelItem(member, c).put("category_id", c.getString("category_id"))
					.put("play", play ? 1 : 0).put("tstv", c.optInt("tstv")).put("tstv_play", play ? c.optInt("tstv") : 0);
			if (!play) {
				item.put("message", c.getString("name") + " is in " + productNames(c) + ".");
			}
			list.put(item);
		}
		return new JSONObject().put("result", 0).put("data", list);
	}

	private JSONObject tvodList(JSONObject member) throws JSONException {
		Date now = new Date();
		JSONArray list = new JSONArray();
		JSONArray channels = server.data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (c.getInt("tvod") > 0) {
				JSONObject current = new JSONObject();
				JSONArray programmes = programmes(c);
				String time = format("HH:mm", now);
				for (int j = 0; j < programmes.length() && programmes.getJSONObject(j).getString("time").compareTo(time) <= 0; j++) {
					current = programmes.getJSONObject(j);
				}
				list.put(channelItem(member, c).put("schedule", current));
			}
		}
		return new JSONObject().put("server_time", format("yyyy-MM-dd HH:mm:ss", now)).put("data", list);
	}

	/** The channel's programmes on the asked day (dd/MM/yyyy; today when empty). */
	private JSONObject schedule(Map<String, String> p) throws JSONException {
		Date now = new Date();
		JSONObject c = ApiServer.find(server.data.getJSONArray("channels"), "id", p.get("channel_id"));
		Date day = parse("dd/MM/yyyy", p.get("date"));
		if (c == null) {
			return reply(1, "No such channel.");
		}
		return new JSONObject().put("server_time", format("yyyy-MM-dd HH:mm:ss", now))
				.put("data", new JSONObject().put("schedule_date", format("yyyy-MM-dd", day == null ? now : day))
						.put("schedule", programmes(c)));
	}

	/** A live link, or a catch-up link from date and start_time, when the member's package holds it. */
	private JSONObject playLink(boolean tvod, JSONObject member, Map<String, String> p) throws JSONException {
		Date now = new Date();
		JSONObject c = ApiServer.find(server.data.getJSONArray("channels"), "id", p.get("channel_id"));
		if (member == null || c == null || !playable(member, c)) {
			return reply(1, "This channel is not in your package.");
		}
		String area = p.get("location") == null || p.get("location").length() == 0 ? "auto" : p.get("location");
		int quality = ApiServer.parseInt(p.get("profile")) + 1;
		String url = "http://live.video.example/" + area + "/" + c.getString("mf_code") + "/"
				+ QUALITIES[quality < 0 || quality > 3 ? 0 : quality] + ".m3u8";
		if (tvod) {
			Date start = parse("yyMMddHHmm", p.get("date") + p.get("start_time"));
			if (start == null || !start.before(now)) {
				return reply(1, "This programme has not been shown yet.");
			}
			if (daysBefore(start) >= tvodDays(member, c)) {
				return reply(1, "Your package opens fewer days of " + c.getString("name") + " catch-up.");
			}
			url = url.replace("//live.", "//tvod.").replace(".m3u8", "_" + p.get("date") + p.get("start_time") + "-" + p.get("end_time") + ".m3u8");
		}
		return new JSONObject().put("result", 0).put("server_time", format("yyyy-MM-dd HH:mm:ss", now))
				.put("data", new JSONObject().put("url", url).put("error_id", (tvod ? "T" : "L") + c.getString("id") + "-" + now.getTime()));
	}

	private JSONObject packageList(JSONObject member) throws JSONException {
		if (member == null) {
			return reply(1, "Please log in first.");
		}
		int devices = devices(member);
		JSONArray packages = new JSONArray();
		for (int i = 0; i < server.data.getJSONArray("packages").length(); i++) {
			JSONObject pack = server.data.getJSONArray("packages").getJSONObject(i);
			packages.put(product(pack, devices).put("payment_method", pack.getJSONArray("payment_method")));
		}
		JSONArray plugins = new JSONArray();
		for (int i = 0; i < server.data.getJSONArray("plugins").length(); i++) {
			JSONObject plugin = server.data.getJSONArray("plugins").getJSONObject(i);
			plugins.put(product(plugin, devices).put("product_logo", plugin.getString("product_logo"))
					.put("is_used", plugins(member).contains(plugin.getString("product_id")) ? 1 : 0));
		}
		return new JSONObject().put("result", 0).put("data", new JSONObject().put("package", packages)
				.put("package_plugin", plugins).put("total_device", devices));
	}

	/**
	 * Takes the new package's price (or the chosen prepaid period's) and each added plugin's
	 * price from the balance, then records them. Result 1 is a short balance.
	 */
	private JSONObject updatePackage(JSONObject member, Map<String, String> p) throws JSONException {
		if (member == null) {
			return reply(2, "Please log in first.");
		}
		if (!member.getString("password").equalsIgnoreCase(p.get("password"))) {
			return reply(2, "Wrong password.");
		}
		JSONObject pack = ApiServer.find(server.data.getJSONArray("packages"), "product_id", p.get("product_id"));
		if (pack == null) {
			return reply(2, "No such package.");
		}
		int devices = devices(member);
		JSONObject method = ApiServer.find(pack.getJSONArray("payment_method"), "id", p.get("payment_method_id"));
		long amount = 0;
		if (method != null) {
			amount = method.getLong("money") + (devices - 1) * method.getLong("money_next_device");
		} else if (!pack.getString("product_id").equals(member.getString("product_id"))) {
			amount = (long) pack.getInt("product_price") * devices;
		}
		String ids = p.get("plugin_product_id") == null ? "" : p.get("plugin_product_id");
		List<String> chosen = ids.length() == 0 ? Arrays.<String>asList() : Arrays.asList(ids.split(","));
		String names = pack.getString("product_name");
		for (String id : chosen) {
			JSONObject plugin = ApiServer.find(server.data.getJSONArray("plugins"), "product_id", id);
			if (plugin == null) {
				return reply(2, "No such plugin.");
			}
			if (!plugins(member).contains(id)) {
				amount += (long) plugin.getInt("product_price") * devices;
			}
			names += " + " + plugin.getString("product_name");
		}
		if (!charge(member, amount)) {
			return reply(1, "Your balance of " + member.getLong("account_money") + " is less than " + amount + ".");
		}
		if (method != null || !pack.getString("product_id").equals(member.getString("product_id"))) {
			// A prepaid period makes a prepaid plan (2); a package by the month, a monthly plan (1).
			member.put("plan_type", method != null ? 2 : 1);
		}
		member.put("product_id", Integer.parseInt(pack.getString("product_id"))).put("product_name", pack.getString("product_name"))
				.put("plugins", new JSONArray(chosen));
		if (method != null) {
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DATE, method.getInt("number_date"));
			member.put("expire_date", format("yyyy-MM-dd", end.getTime()));
		}
		return reply(0, "Your package is now " + names + ".");
	}

	/** The info page of a package (plugin=0) or a plugin (plugin=1), as the member would pay for it. */
	private Raw productPage(JSONObject member, Map<String, String> p) throws JSONException {
		JSONObject product = ApiServer.find(server.data.getJSONArray("1".equals(p.get("plugin")) ? "plugins" : "packages"),
				"product_id", p.get("product_id"));
		StringBuilder b = new StringBuilder("<html><body>");
		if (member == null || product == null) {
			b.append(member == null ? "<p>Please log in first.</p>" : "<p>No such package.</p>");
		} else {
			String id = product.getString("product_id");
			int devices = devices(member);
			b.append("<h3>").append(product.getString("product_name")).append("</h3><p>")
					.append(product.getInt("product_price") * devices).append(" VND a month for ").append(devices).append(" device(s).</p>");
			JSONArray methods = product.optJSONArray("payment_method");
			for (int i = 0; methods != null && i < methods.length(); i++) {
				JSONObject m = methods.getJSONObject(i);
				b.append("<p>").append(m.getInt("number_date")).append(" days: ")
						.append(m.getLong("money") + (devices - 1) * m.getLong("money_next_device")).append(" VND.</p>");
			}
			JSONArray channels = server.data.getJSONArray("channels");
			String names = "";
			for (int i = 0; i < channels.length(); i++) {
				if (ids(channels.getJSONObject(i).getJSONArray("packages")).contains(id)) {
					names += (names.length() == 0 ? "" : ", ") + channels.getJSONObject(i).getString("name");
				}
			}
			b.append("<p>Channels: ").append(names).append(". Catch-up: ").append(product.getInt("tvod_days")).append(" days.</p>");
			if (id.equals(member.getString("product_id")) || plugins(member).contains(id)) {
				b.append("<p>It is one of your services.</p>");
			}
		}
		return new Raw("text/html; charset=utf-8", b.append("</body></html>").toString());
	}

	private JSONObject channelItem(JSONObject member, JSONObject c) throws JSONException {
		return new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
				.put("thumbnail_mobile", "http://img.video.example/channel/" + c.getString("mf_code") + ".png")
				.put("mf_code", c.getString("mf_code")).put("tvod", c.getInt("tvod")).put("tvod_play", tvodDays(member, c));
	}

	private static JSONObject product(JSONObject product, int devices) throws JSONException {
		return new JSONObject().put("product_id", product.getString("product_id")).put("product_name", product.getString("product_name"))
				.put("product_type", product.getInt("product_type")).put("product_price", product.getInt("product_price"))
				.put("price", product.getInt("product_price") * devices);
	}

	private JSONArray programmes(JSONObject c) throws JSONException {
		return server.data.getJSONObject("programmes").getJSONArray(c.getString("programmes"));
	}

	/** The member's plugins (none for a visitor). */
	private static List<String> plugins(JSONObject member) throws JSONException {
		return ids(member == null ? null : member.optJSONArray("plugins"));
	}

	/** The ids in the array (none when it is null). */
	private static List<String> ids(JSONArray array) throws JSONException {
		String[] ids = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getString(i);
		}
		return Arrays.asList(ids);
	}

	private boolean playable(JSONObject member, JSONObject c) throws JSONException {
		return daysGiven(member, c) >= 0;
	}

	private int tvodDays(JSONObject member, JSONObject c) throws JSONException {
		return Math.max(0, Math.min(c.getInt("tvod"), daysGiven(member, c)));
	}

	/**
	 * The most catch-up days that a product of the member holding the channel gives; -1 when none
	 * holds it. A visitor counts as on the free package (17).
	 */
	private int daysGiven(JSONObject member, JSONObject c) throws JSONException {
		int days = -1;
		JSONArray holders = c.getJSONArray("packages");
		for (int i = 0; i < holders.length(); i++) {
			String id = holders.getString(i);
			if (id.equals(member == null ? "17" : member.getString("product_id")) || plugins(member).contains(id)) {
				days = Math.max(days, findProduct(id).getInt("tvod_days"));
			}
		}
		return days;
	}

	/** The package or plugin with this id. */
	private JSONObject findProduct(String id) throws JSONException {
		JSONObject product = ApiServer.find(server.data.getJSONArray("packages"), "product_id", id);
		return product != null ? product : ApiServer.find(server.data.getJSONArray("plugins"), "product_id", id);
	}

	/** The names of the packages and plugins that hold the channel, e.g. "Premium or K+ Sport". */
	private String productNames(JSONObject c) throws JSONException {
		StringBuilder b = new StringBuilder();
		JSONArray holders = c.getJSONArray("packages");
		for (int i = 0; i < holders.length(); i++) {
			b.append(i == 0 ? "" : i == holders.length() - 1 ? " or " : ", ").append(findProduct(holders.getString(i)).getString("product_name"));
		}
		return b.toString();
	}

	private int devices(JSONObject member) throws JSONException {
		int n = 0;
		JSONArray devices = server.data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			n += member.getString("id").equals(devices.getJSONObject(i).optString("member_id")) ? 1 : 0;
		}
		return Math.max(n, 1);
	}

	/** Whole calendar days from the day of then to today. */
	private static int daysBefore(Date then) {
		Calendar a = Calendar.getInstance();
		a.setTime(then);
		int days = 0;
		for (Calendar b = Calendar.getInstance(); b.get(Calendar.YEAR) != a.get(Calendar.YEAR)
				|| b.get(Calendar.DAY_OF_YEAR) != a.get(Calendar.DAY_OF_YEAR); b.add(Calendar.DATE, -1)) {
			days++;
		}
		return days;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The date, or null when the text is empty or not in the pattern. */
	private static Date parse(String pattern, String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			return text == null || text.length() == 0 ? null : f.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
