/*
 * Part of the API server stand-in: the movie catalogue (tabs, category lists, the home page, the
 * newest list), movie detail with its episodes, the stream URL with the member's resume point, and
 * the search of movies and of entertainment clips. A movie's episodes are its "files" (episode
 * n at index n-1); its "category" is a category of "movie_categories" under one of the app's two
 * fixed roots. The resume point is the stop_point of the member's latest player report
 * (PlayerArea's "debug_error_logs") for that movie and episode, found through the error_id that the
 * URL reply handed out.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MovieArea extends Area {
	MovieArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/android/movie-tabs")) {
			return tabs();
		} else if (path.equals("/android/movie-category")) {
			return page(movies(p.get("category_id"), null), p);
		} else if (path.equals("/android/movie-new")) {
			return page(newest(), p);
		} else if (path.equals("/android/movie-home")) {
			return home(ApiServer.parseInt(p.get("num_category")));
		} else if (path.equals("/android/movie-search")) {
			return page(movies(null, p.get("keyword")), p);
		} else if (path.equals("/movie/mobile/detail-v1")) {
			return detail(member(p), p.get("movie_id"));
		} else if (path.equals("/movie/mobile/url")) {
			return url(member(p), p);
		} else if (path.equals("/android/entertainment-search")) {
			return clips(p);
		}
		return null;
	}

	/** The tabs of "movie_tabs"; the categories tab (type 0) carries the whole category list. */
	private JSONArray tabs() throws JSONException {
		JSONArray tabs = new JSONArray(server.data.getJSONArray("movie_tabs").toString());
		for (int i = 0; i < tabs.length(); i++) {
			if (tabs.getJSONObject(i).getInt("content_type") == 0) {
				tabs.getJSONObject(i).put("tab_content", server.data.getJSONArray("movie_categories"));
			}
		}
		return tabs;
	}

	/** The movies in this category or below it (any, when null) whose name holds the keyword (any, when null). */
	private List<JSONObject> movies(String cateId, String keyword) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray movies = server.data.getJSONArray("movies");
		for (int i = 0; i < movies.length(); i++) {
			JSONObject m = movies.getJSONObject(i);
			if ((cateId == null || under(m.getString("category"), cateId))
					&& (keyword == null || plain(m.getString("name")).toLowerCase(Locale.US).contains(keyword.trim().toLowerCase(Locale.US)))) {
				found.add(m);
			}
		}
		return found;
	}

	private boolean under(String cate, String cateId) throws JSONException {
		while (cate != null) {
			if (cate.equals(cateId)) {
				return true;
			}
			JSONObject c = ApiServer.find(server.data.getJSONArray("movie_categories"), "id", cate);
			cate = c == null ? null : c.getString("parent_id");
		}
		return false;
	}

	/** All movies, the latest year first. */
	private List<JSONObject> newest() throws JSONException {
		List<JSONObject> all = movies(null, null);
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("year").compareTo(a.optString("year"));
			}
		});
		return all;
	}

	private static JSONObject item(JSONObject m) throws JSONException {
		return new JSONObject().put("MOVIE_ID", m.getString("id")).put("MOVIE_NAME", m.getString("name"))
				.put("MOVIE_ORIGINAL_THUMB_20", m.getString("thumbnail"));
	}

	private static JSONObject page(List<JSONObject> list, Map<String, String> p) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject m : onPage(list, p)) {
			data.put(item(m));
		}
		return new JSONObject().put("result", 0).put("data", data);
	}

	/** Entry 0 is the newest movies of all categories (the app skips it); then each category with movies, at most num of them. */
	private JSONObject home(int num) throws JSONException {
		JSONArray data = new JSONArray().put(group("New", newest(), num));
		JSONArray cates = server.data.getJSONArray("movie_categories");
		for (int i = 0; i < cates.length(); i++) {
			List<JSONObject> list = movies(cates.getJSONObject(i).getString("id"), null);
			if (!list.isEmpty()) {
				data.put(group(cates.getJSONObject(i).getString("name"), list, num));
			}
		}
		return new JSONObject().put("result", 0).put("data", data);
	}

	private static JSONObject group(String name, List<JSONObject> list, int num) throws JSONException {
		JSONArray movies = new JSONArray();
		for (int i = 0; i < list.size() && i < num; i++) {
			movies.put(item(list.get(i)).put("MOVIE_ORIGINAL_THUMB", list.get(i).getString("thumbnail")));
		}
		return new JSONObject().put("CATE_NAME", name).put("MOVIE", movies);
	}

	private JSONObject detail(JSONObject member, String id) throws JSONException {
		JSONObject m = ApiServer.find(server.data.getJSONArray("movies"), "id", id);
		if (m == null) {
			return reply(2, "This movie is no longer available.");
		}
		int price = m.getInt("price");
		String name = plain(m.getString("name"));
		JSONObject d = new JSONObject().put("MOVIE_NAME", name).put("MOVIE_ORIGINAL_THUMB_20", m.getString("thumbnail"))
				.put("MOVIE_CONTENT", m.getString("content")).put("MOVIE_DIRECTOR", m.getString("director"))
				.put("MOVIE_COMPANY", m.getString("company")).put("MOVIE_ACTOR", m.getString("actor"))
				.put("MOVIE_COUNTRY", m.getString("country")).put("MOVIE_PUBLISH_YEAR", m.getString("year")).put("MOVIE_PRICE", price)
				.put("is_buy", member != null && PaymentArea.owns(server, member, "movies", m.getString("id")) ? 1 : 0)
				.put("message_price", "\"" + name + "\" costs " + price + " VND. Do you want to buy it?");
		JSONArray files = m.getJSONArray("files");
		JSONArray list = new JSONArray();
		for (int i = 0; i < files.length(); i++) {
			list.put(new JSONObject().put("MOVIE_ID", m.getString("id")).put("MF_URL", files.getJSONObject(i).getString("mf_url"))
					.put("MOVIE_PARTITION", i + 1));
		}
		return reply(0, "").put("data", d.put("DATA_FILE", list));
	}

	/** Names are kept as the lists send them, in HTML; the detail sends plain text. */
	private static String plain(String html) {
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	/** The stream of one episode, for a member who owns the movie or when it is free. */
	private JSONObject url(JSONObject member, Map<String, String> p) throws JSONException {
		if (member == null) {
			return expired();
		}
		JSONObject m = ApiServer.find(server.data.getJSONArray("movies"), "id", p.get("movie_id"));
		int index = ApiServer.parseInt(p.get("movie_index"));
		JSONObject file = m == null ? null : m.getJSONArray("files").optJSONObject(index - 1);
		if (file == null || !file.getString("mf_url").equals(p.get("mf_url"))) {
			return reply(2, "This episode is no longer available.");
		}
		if (m.getInt("price") > 0 && !PaymentArea.owns(server, member, "movies", m.getString("id"))) {
			return reply(3, "Buy \"" + plain(m.getString("name")) + "\" to watch it.");
		}
		String play = "M" + m.getString("id") + "-" + index + "-" + member.getString("id") + "-";
		JSONObject data = new JSONObject().put("url", file.getString("url")).put("error_id", play + System.currentTimeMillis());
		JSONArray logs = server.data.getJSONArray("debug_error_logs");
		for (int i = logs.length() - 1; i >= 0; i--) {
			JSONObject log = logs.getJSONObject(i);
			if (log.getString("error_id").startsWith(play) && log.optString("stop_point").length() > 0) {
				data.put("stop_point", ApiServer.parseInt(log.getString("stop_point")));
				break;
			}
		}
		return reply(0, "").put("data", data);
	}

	/** The entertainment clips whose title holds the keyword, in the category given or below it ("0": all), in the clip lists' shape. */
	private JSONObject clips(Map<String, String> p) throws JSONException {
		String keyword = p.get("keyword").trim().toLowerCase(Locale.US);
		List<String> tree = new ArrayList<String>();
		new EntertainmentArea(server).subtree(p.get("category_id"), tree);
		JSONArray clips = server.data.getJSONArray("clips");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < clips.length(); i++) {
			JSONObject c = clips.getJSONObject(i);
			if (c.getString("title").toLowerCase(Locale.US).contains(keyword) && tree.contains(c.getString("cate_id"))) {
				found.add(c);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : onPage(found, p)) {
			data.put(EntertainmentArea.clip(c));
		}
		return new JSONObject().put("result", 0).put("data", data);
	}
}
