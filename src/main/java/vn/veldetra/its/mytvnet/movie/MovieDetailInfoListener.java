/*
 * Fills a MovieItem from the server's movie detail reply, then has MovieDetailActivity show it.
 * onJsonResponse reads the first array element and copies the text fields, price and thumbnail. It
 * then builds the list of PartitionItem parts and calls the data's listener onSuccess on result 0.
 * Otherwise onError gets code 0, or code 4 when the JSON is malformed. onSuccess closes all
 * dialogs and calls showMovieDetail.
 */
package vn.veldetra.its.mytvnet.movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieItem;
import vn.veldetra.its.mytvnet.model.PartitionItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MovieDetailInfoListener extends BottomAlertListener {
	final MovieDetailActivity activity;
	
	MovieDetailInfoListener(MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String input) {
		activity.dismissAllDialogs();
		activity.showMovieDetail();
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			JSONObject obj = response.getJSONObject(0);
			
			if (obj.has("message"))
				baseData.setServerMessage(obj.getString("message"));
			
			if (obj.getInt("result")==0) {
				JSONObject data = obj.getJSONObject("data");
				((MovieItem)baseData).setSubcontent(data.getString("MOVIE_CONTENT"));
				((MovieItem)baseData).setDirector(data.getString("MOVIE_DIRECTOR"));
				((MovieItem)baseData).setCompany(data.getString("MOVIE_COMPANY"));
				((MovieItem)baseData).setActor(data.getString("MOVIE_ACTOR"));
				((MovieItem)baseData).setCountry(data.getString("MOVIE_COUNTRY"));
				((MovieItem)baseData).setYear(data.getString("MOVIE_PUBLISH_YEAR"));
				((MovieItem)baseData).setPrice(data.getInt("MOVIE_PRICE"));
				((MovieItem)baseData).setName(data.getString("MOVIE_NAME"));
				((MovieItem)baseData).setImageUrl(data.getString("MOVIE_ORIGINAL_THUMB_20"));
				// is_buy and message_price are read only when the price is above 0, so a free
				// movie without these fields still parses.
				if (((MovieItem)baseData).getPrice()>0) {
					((MovieItem)baseData).setOwn(data.getInt("is_buy")>0);
					((MovieItem)baseData).setMessagePrice(data.getString("message_price"));
				}
				JSONArray fileArray = data.getJSONArray("DATA_FILE");
				JSONObject movie;
				int j=0, l=fileArray.length();
				for (int i=0; i<l; i++) {
					movie = fileArray.getJSONObject(i);
					j = movie.getInt("MOVIE_PARTITION");
					// A file is kept only when its MOVIE_PARTITION equals its 1-based array
					// position. Partitions 1, 2, 4 keep the first two and skip the third, while 2,
					// 3 keep neither.
					if (j==(i+1))
						((MovieItem)baseData).addToList(new PartitionItem(
															movie.getString("MOVIE_ID"),
															movie.getString("MF_URL"),
															movie.getInt("MOVIE_PARTITION")
														));
				}
				
				listener.onSuccess(baseData.getServerMessage());
			} else {
				listener.onError((byte) 0, baseData.getServerMessage());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors report code 4 with an empty message, even if a server message was
			// already stored.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return activity;
	}

}
