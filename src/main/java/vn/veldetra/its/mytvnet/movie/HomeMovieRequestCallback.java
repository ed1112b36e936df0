/*
 * Parses the home page response into ContentTypeGroup categories of ThumbnailItem films inside the
 * page's MovieListData. MovieHomeFragment attaches this same object as the list's listener, so a
 * successful parse calls onSuccess here. That call closes the dialogs and has the fragment build
 * its rows. Errors go to the BottomAlertListener handling as a code and message.
 */
package vn.veldetra.its.mytvnet.movie;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.MovieListData;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class HomeMovieRequestCallback extends BottomAlertListener {
	final MovieHomeFragment fragment;
	
	HomeMovieRequestCallback(MovieHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected MyTVNetBaseActivity getActivity() {
		return this.fragment.activity;
	}

	@Override
	public void onSuccess(String message) {
		this.fragment.activity.dismissAllDialogs();
		this.fragment.addMovieGroups();
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData data) {
		RequestListener listener = data.getListener();
		try {
			// Only the first object of the response array is read.
			JSONObject jsonObj = response.getJSONObject(0);
			if (jsonObj.has("message"))
				data.setServerMessage(jsonObj.getString("message"));
			
			int rslt;
			JSONObject cateObj;
			JSONArray cateArray, filmArray;
			rslt = jsonObj.getInt("result");
			// A result of 0 means success. Any other value is reported as error code 0 with the
			// server message, when one was sent.
			if (rslt == 0) {
				cateArray = jsonObj.getJSONArray("data");
				int size = cateArray.length();
				// the first entry of the data array is skipped
				for (int i = 1; i < size; i++) {
					cateObj = cateArray.getJSONObject(i);
					ContentTypeGroup cate = new ContentTypeGroup(
							cateObj.getString("CATE_NAME"));
					filmArray = cateObj.getJSONArray("MOVIE");
					int filmSize = filmArray.length();
					JSONObject filmObj;
					// Films are added walking the array from its last entry to its first.
					for (int j = filmSize - 1; j >= 0; j--) {
						filmObj = filmArray.getJSONObject(j);
						// Each film keeps two image URLs. The first is used for the main row and
						// the second for the alternate row.
						String url = filmObj.getString("MOVIE_ORIGINAL_THUMB_20");
String altUrl = filmObj.getString("MOVIE_ORIGINAL_THUMB");
ThumbnailItem film = new ThumbnailItem(
filmObj.getString("MOVIE_ID"),
Html.fromHtml(filmObj.getString("MOVIE_NAME")).toString(),
url,
altUrl);

						cate.addToList(film);
					}
					((MovieListData) data).addToList(cate);
				}

				listener.onSuccess(data.getServerMessage());
			} else {
				listener.onError((byte) 0,
						data.getServerMessage());
			}
		} catch (JSONException e) {
			// A missing key or wrong type stops the whole parse and reports code 4. Categories
			// already added stay in the data.
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

}
