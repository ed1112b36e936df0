/*
 * Part of the API server stand-in: entertainment. Categories form a tree under
 * "entertainment_categories" (parent_id "0" is the top); a category's clips are the "clips" whose
 * cate_id lies in its subtree. Each play a member logs is kept under "clip_views" as
 * {member_id, clip_id}, newest last; the watched list is drawn from it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EntertainmentArea extends Area {
	EntertainmentArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/android/entertainment-category")) {
			String id = p.get("category_id");
			if (!"0".equals(id) && ApiServer.find(categories(), "id", id) == null) {
				return reply(2, "This category no longer exists.");
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : children(id)) {
				list.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
						.put("thumbnail_mobile", c.getString("thumbnail_mobile")).put("parent_id", id)
						.put("is_leaf", children(c.getString("id")).isEmpty() ? 1 : 0));
			}
			return reply(0, "").put("data", list);
		} else if (path.equals("/android/entertainment-clip")) {
			String id = p.get("category_id");
			if (ApiServer.find(categories(), "id", id) == null) {
				return reply(2, "This category no longer exists.");
			}
			List<String> tree = new ArrayList<String>();
			subtree(id, tree);
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray clips = server.data.getJSONArray("clips");
			for (int i = 0; i < clips.length(); i++) {
				if (tree.contains(clips.getJSONObject(i).getString("cate_id"))) {
					found.add(clips.getJSONObject(i));
				}
			}
			return page(found, p);
		} else if (path.equals("/android/entertainment-watched")) {
			JSONObject m = member(p);
			if (m == null) {
				return expired();
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray views = server.data.getJSONArray("clip_views");
			for (int i = views.length() - 1; i >= 0; i--) {
				JSONObject clip = ApiServer.find(server.data.getJSONArray("clips"), "id", views.getJSONObject(i).getString("clip_id"));
				if (views.getJSONObject(i).getString("member_id").equals(m.getString("id")) && clip != null && !found.contains(clip)) {
					found.add(clip);
				}
			}
			return page(found, p);
		} else if (path.equals("/entertainment/mobile/write-log")) {
			JSONObject m = member(p);
			if (m == null) {
				return expired();
			}
			if (ApiServer.find(server.data.getJSONArray("clips"), "id", p.get("clip_id")) == null) {
				return reply(2, "This clip is no longer available.");
			}
			server.data.getJSONArray("clip_views").put(new JSONObject().put("member_id", m.getString("id")).put("clip_id", p.get("clip_id")));
			return reply(0, "");
		}
		return null;
	}

	private JSONArray categories() throws JSONException {
		return server.data.getJSONArray("entertainment_categories");
	}

	private List<JSONObject> children(String parent) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < categories().length(); i++) {
			if (categories().getJSONObject(i).getString("parent_id").equals(parent)) {
				list.add(categories().getJSONObject(i));
			}
		}
		return list;
	}

	void subtree(String id, List<String> into) throws JSONException {
		into.add(id);
		for (JSONObject c : children(id)) {
			subtree(c.getString("id"), into);
		}
	}

	/** The asked page of these clips. */
	private static JSONObject page(List<JSONObject> clips, Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : onPage(clips, p)) {
			list.put(clip(c));
		}
		return reply(0, "").put("data", list);
	}

	/** A clip as the clip lists, the clip search and the homepage send it. */
	static JSONObject clip(JSONObject c) throws JSONException {
		return new JSONObject(c, new String[] {"id", "title", "thumbnail", "url", "cate_id"});
	}
}
