/*
 * Part of the API server stand-in: the music and radio lists, from data.json's "songs" and "radios".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class AudioArea extends Area {
	AudioArea(ApiServer server) {
		super(server);
	}

	@Override
	Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/android/music-featured-song")) {
			return featuredSongs(ApiServer.parseInt(p.get("page")), ApiServer.parseInt(p.get("num")));
		} else if (path.equals("/android/radio-list")) {
			JSONArray radios = server.data.getJSONArray("radios");
			JSONArray list = new JSONArray();
			for (int i = 0; i < radios.length(); i++) {
				list.put(new JSONObject(radios.getJSONObject(i), new String[] {"id", "name", "thumbnail_mobile", "net_url"}));
			}
			return list;
		}
		return null;
	}

	/** Page page (from 1) of num featured songs; an empty array past the last page. */
	private JSONArray featuredSongs(int page, int num) throws JSONException {
		JSONArray songs = server.data.getJSONArray("songs");
		JSONArray list = new JSONArray();
		int skip = (Math.max(page, 1) - 1) * num;
		for (int i = 0; i < songs.length() && list.length() < num; i++) {
			JSONObject song = songs.getJSONObject(i);
			if (song.optBoolean("featured") && skip-- <= 0) {
				list.put(new JSONObject(song, new String[] {"SONG_NAME", "SONG_SINGER", "path"}));
			}
		}
		return list;
	}
}
