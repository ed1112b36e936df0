/*
 * Turns the server's reply to a category movie list request into thumbnails in MovieListData, then
 * refreshes the grid of the owning CateMovieListFragment. onJsonResponse reads the first array
 * element and stores its message. On result 0 it appends thumbnails and calls the data's listener
 * onSuccess; otherwise it calls onError. onSuccess tags the list with the destination category id
 * and notifies the grid adapter.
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

class CateMovieListRequestListener extends BottomAlertListener {
	final CateMovieListFragment fragment;
	
	CateMovieListRequestListener(CateMovieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String input) {
		if (this.fragment.pageData!=null)
			this.fragment.pageData.getMovieListData().setCateId(this.fragment.pageData.getDestinationCateId());
		this.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			JSONObject obj = response.getJSONObject(0);
			
			if (obj.has("message"))
				baseData.setServerMessage(obj.getString("message"));
			
			if (obj.getInt("result")==0) {
				JSONArray thumbs = obj.getJSONArray("data");
				int l = thumbs.length();
				// A reply of at most ITEMS_PER_PAGE entries sets data status 3. A longer reply
				// drops its last entry, so with ITEMS_PER_PAGE 20, a 21-entry reply adds 20
				// thumbnails and leaves the status unchanged.
				if (l<=MovieListFragment.ITEMS_PER_PAGE)
					baseData.setDataStatus((byte) 3);
				else
					l--;
				for (int i=0; i<l; i++) {
					JSONObject data = thumbs.getJSONObject(i);
					((MovieListData)baseData).addToList(new ThumbnailItem(
												data.getString("MOVIE_ID"),
												Html.fromHtml(data.getString("MOVIE_NAME")).toString(),
												data.getString("MOVIE_ORIGINAL_THUMB_20")
											));
				}
				
				listener.onSuccess(baseData.getServerMessage());
			} else {
				listener.onError((byte) 0, baseData.getServerMessage());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply reports error code 4 with an empty message.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
