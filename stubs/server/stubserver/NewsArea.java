/*
 * Part of the API server stand-in: the RSS feeds that the ad SDK's demo news reader
 * (vn.melvetro.test) opens, /rss/<feed>.xml, built from the "news" data key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NewsArea extends Area {
	private static final Pattern FEED = Pattern.compile("/rss/([a-z-]+)\\.xml");

	NewsArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		Matcher m = FEED.matcher(path);
		JSONObject feed = m.matches() ? server.data.getJSONObject("news").optJSONObject(m.group(1)) : null;
		if (feed == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		b.append("<title>").append(escape(feed.getString("title"))).append("</title>");
		JSONArray items = feed.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			b.append("\n<item>");
			for (String key : new String[] {"title", "description", "link", "pubDate"}) {
				b.append('<').append(key).append('>').append(escape(item.getString(key))).append("</").append(key).append('>');
			}
			b.append("</item>");
		}
		return new Raw("application/rss+xml; charset=utf-8", b.append("\n</channel></rss>\n").toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
