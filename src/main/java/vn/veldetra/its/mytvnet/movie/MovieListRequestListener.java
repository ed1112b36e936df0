/*
 * Parses a movie page reply for MovieListFragment. onJsonResponse reads the first array element
 * and keeps any server message. On result 0 it adds a ThumbnailItem for each entry to the
 * MovieListData, then calls the data's listener, whose onSuccess refreshes the fragment's adapter.
 * A non-zero result reports error code 0, and a JSON failure reports code 4 with an empty message.
 */
package vn.veldetra.its.mytvnet.movie;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieListData;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MovieListRequestListener extends BottomAlertListener {
	final MovieListFragment fragment;
	
	MovieListRequestListener(MovieListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray output, BaseData data) {
		// Replies go to whatever listener the data carries; MovieListFragment sets that to this
		// object.
		RequestListener requestListener = data.getListener();
		try {
			JSONObject response = output.getJSONObject(0);
			if(response.has("message"))
				data.setServerMessage(response.getString("message"));
			
			if(response.getInt("result") == 0) {
				JSONArray array = response.getJSONArray("data");
				int length	= array.length();
				JSONObject item	= null;
				
				// One extra item beyond the page size means more pages remain
				if(length <= MovieListFragment.ITEMS_PER_PAGE)
					data.setDataStatus((byte) 3);
				else --length;
				
				// Example with ITEMS_PER_PAGE 20: 21 entries leave the status unchanged and add
				// only 20. Twenty or fewer set status 3 and add them all. Names pass through
				// Html.fromHtml so that entities become plain text.
				for(int i = 0; i < length; ++i) {
					item = array.getJSONObject(i);
					((MovieListData)data).addToList(
							new ThumbnailItem(
									item.getString("MOVIE_ID")
									, Html.fromHtml(item.getString("MOVIE_NAME")).toString()
									, item.getString("MOVIE_ORIGINAL_THUMB_20")));
				}
				
				requestListener.onSuccess(data.getServerMessage());
			} else
				requestListener.onError((byte) 0, data.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			requestListener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
