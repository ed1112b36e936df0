/*
 * Stand-in for the app's API server (http://api.video.example/v5/...), which can't be had here.
 * Plain Java on a free loopback port; the app reaches it through the JVM's proxy setting
 * (http.proxyHost / http.proxyPort), so its own base URLs stay. State starts from data.json and
 * is kept in memory: members, devices and their sign-ins. The start's endpoints are answered here;
 * each other area of the app has its own Area class beside this one, listed in the constructor.
 * Paths that end in .png or .jpg are placeholder images: one solid colour, picked from the path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer implements HttpHandler {
	public final JSONObject data;
	private final HttpServer server;
	private final List<Area> areas = new ArrayList<Area>();

	public ApiServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray members = data.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			m.put("password", md5(m.getString("password")));
		}
		// Each area of the app answers its own paths.
		areas.add(new AudioArea(this));
		areas.add(new NewsArea(this));
		areas.add(new PlayerArea(this));
		areas.add(new ProfileArea(this));
		areas.add(new ChannelArea(this));
		areas.add(new MainArea(this));
		areas.add(new PaymentArea(this));
		areas.add(new EntertainmentArea(this));
		areas.add(new SupportArea(this));
		areas.add(new MovieArea(this));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on stubs/server/data.json and points the JVM's HTTP proxy at it. */
	public static ApiServer startWithProxy() throws IOException, JSONException {
		ApiServer s = new ApiServer("stubs/server/data.json");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
		String path = exchange.getRequestURI().getPath().replaceFirst("^/v5", "");
		Object reply;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			synchronized (this) {
				reply = answer(path, p);
				for (int i = 0; reply == null && i < areas.size(); i++) {
					reply = areas.get(i).answer(path, p);
				}
			}
			if (reply == null && path.matches(".*\\.(png|jpg)")) {
				reply = image(path);
			}
			if (reply == null) {
				code = 404;
				System.err.println("stub server: no answer for " + path);
				reply = new JSONObject().put("result", 404).put("message", "Unknown path " + path);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body;
		if (reply instanceof Area.Raw) {
			type = ((Area.Raw) reply).type;
			body = ((Area.Raw) reply).body;
		} else {
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	JSONObject answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/member/get_member_by_device_id")) {
			return checkMember(p);
		} else if (path.equals("/login") || path.equals("/relogin")) {
			return login(p);
		} else if (path.equals("/register")) {
			return register(p);
		} else if (path.equals("/mobile/member/info")) {
			JSONObject m = signedIn(p);
			if (m == null) {
				return Area.expired();
			}
			JSONObject info = new JSONObject(m, new String[] {"account_money", "sub_account_money", "product_id", "plan_type", "expire_date"})
					.put("main_package", new JSONObject().put("product_name", m.getString("product_name")));
			return new JSONObject().put("result", 0).put("data", info);
		} else if (path.equals("/mobile/member/social-check")) {
			JSONObject m = findMember(p.get("email"));
			if (m == null) {
				return new JSONObject().put("result", 1).put("message", "No account uses this email");
			}
			return new JSONObject().put("result", 0).put("message", "")
					.put("member_info", new JSONObject().put("password", m.getString("password")));
		}
		return null;
	}

	private JSONObject checkMember(Map<String, String> p) throws JSONException {
		JSONObject r = new JSONObject().put("tid", timeToken(System.currentTimeMillis() / 1000))
				.put("ads", data.optInt("ads", 0));
		if (parseInt(p.get("app_v")) < data.getInt("min_app_v")) {
			return r.put("error", "-1").put("version_expired", "1")
					.put("message", "This version has expired. Please update the app.");
		}
		JSONObject device = device(p.get("manufacturer_id"));
		if (device == null) {
			return r.put("error", "1").put("device_registered", "0")
					.put("message", "This device is not registered yet.");
		}
		JSONObject member = member(device.getString("member_id"));
		if (member == null) {
			return r.put("error", "-1").put("member_exist", "0").put("message", "This account no longer exists.");
		}
		JSONObject deviceInfo = new JSONObject().put("id", device.getString("id")).put("name", device.getString("name"))
				.put("password_changed", device.getInt("password_changed")).put("status_login", device.getInt("status_login"));
		if ("0".equals(device.getString("status"))) {
			return r.put("error", "-1").put("device_status", "0").put("message", "This device has been deactivated.");
		}
		String status = member.getString("status");
		JSONObject info = new JSONObject(member, new String[] {"id", "account_money", "sub_account_money", "email", "fullname", "identify", "mobile",
				"product_id", "plan_type"});
		info.put("product_info", new JSONObject().put("product_name", member.getString("product_name")));
		info.put("user_type", member.optInt("user_type", 1));
		if ("-1".equals(status)) {
			return r.put("error", "-1").put("member_status", "-1").put("message", "This account is locked.");
		} else if ("0".equals(status)) {
			JSONObject sms = data.getJSONObject("sms");
			return r.put("error", "-1").put("member_status", "0").put("device_info", deviceInfo).put("member_id", member.getString("id"))
					.put("mobile_code", sms.getString("mobile_code")).put("text_message", sms.getString("text_message") + " " + member.getString("id"))
					.put("message", "This account is not active yet.");
		} else if ("-2".equals(status)) {
			return r.put("error", "2").put("member_status", "-2").put("member_info", info).put("device_info", deviceInfo)
					.put("message", "This account is in debt.");
		}
		return r.put("error", "0").put("device_registered", "1").put("member_info", info).put("device_info", deviceInfo);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject m = findMember(p.get("username"));
		if (m == null || !m.getString("password").equals(p.get("password"))) {
			return new JSONObject().put("result", 0).put("message", "Wrong account or password.");
		}
		bindDevice(p.get("manufacturer_id"), p.get("device_name"), m.getString("id"));
		return new JSONObject().put("result", 1);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String email = p.get("email");
		if (email == null || email.length() == 0 || findMember(email) != null) {
			return new JSONObject().put("error", 1).put("msg", "This email is already registered.");
		}
		String id = String.valueOf(data.getInt("next_member_id"));
		data.put("next_member_id", data.getInt("next_member_id") + 1);
		data.getJSONArray("members").put(new JSONObject().put("id", id).put("email", email).put("password", p.get("password"))
				.put("fullname", "").put("identify", "").put("mobile", "").put("account_money", 0).put("sub_account_money", 0)
				.put("product_id", 17).put("plan_type", 0).put("product_name", "Free").put("expire_date", "2027-12-31").put("status", "1"));
		bindDevice(p.get("manufacturer_id"), p.get("device_name"), id);
		return new JSONObject().put("error", 0).put("id", id).put("email", email);
	}

	/** A small placeholder image of one colour, picked from the path so that images differ. */
	private static Area.Raw image(String path) throws IOException {
		BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 9; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Area.Raw("image/png", out.toByteArray());
	}

	/** Signs the device in to the member, adding the device on its first sign-in. */
	public synchronized JSONObject bindDevice(String manufacturerId, String name, String memberId) throws JSONException {
		JSONObject device = device(manufacturerId);
		if (device == null) {
			JSONArray devices = data.getJSONArray("devices");
			int n = devices.length() + 1;
			while (find(devices, "id", "D" + n) != null) {
				n++;
			}
			device = new JSONObject().put("id", "D" + n).put("manufacturer_id", manufacturerId)
					.put("status", "1");
			devices.put(device);
		}
		return device.put("member_id", memberId).put("name", name == null ? "" : name)
				.put("password_changed", 0).put("status_login", 1);
	}

	/** The member that this request's device is signed in to, or null. */
	JSONObject signedIn(Map<String, String> p) throws JSONException {
		JSONObject device = device(p.get("manufacturer_id"));
		if (device == null || device.getInt("status_login") == 0 || !device.getString("member_id").equals(p.get("member_id"))) {
			return null;
		}
		return member(device.getString("member_id"));
	}

	public JSONObject member(String id) throws JSONException {
		return find(data.getJSONArray("members"), "id", id);
	}

	public JSONObject device(String manufacturerId) throws JSONException {
		return find(data.getJSONArray("devices"), "manufacturer_id", manufacturerId);
	}

	private JSONObject findMember(String idOrEmail) throws JSONException {
		JSONObject m = member(idOrEmail);
		return m != null ? m : find(data.getJSONArray("members"), "email", idOrEmail);
	}

	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; value != null && i < list.length(); i++) {
			if (value.equalsIgnoreCase(list.getJSONObject(i).optString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The protocol's time token: three rounds of Base64, each with six noise characters interleaved. */
	static String timeToken(long seconds) {
		String s = String.valueOf(seconds);
		Random random = new Random();
		for (int round = 0; round < 3; round++) {
			String coded = Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < coded.length(); i++) {
				b.append(coded.charAt(i));
				if (i < 6) {
					b.append((char) ('A' + random.nextInt(26)));
				}
			}
			s = b.toString();
		}
		return s;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				try {
					into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					into.put(pair, "");
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
