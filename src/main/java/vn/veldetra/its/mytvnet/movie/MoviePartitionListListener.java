/*
 * Handles the movie detail reply that lists a movie's partitions. onJsonResponse reads
 * data.DATA_FILE from the first array element, adds a PartitionItem to the MovieItem for the
 * entries it keeps, and then calls the data's listener. MoviePlayerActivity registers this same
 * object on its MovieItem, so onSuccess follows and sets up the partition menu once more than one
 * partition exists.
 */
package vn.veldetra.its.mytvnet.movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieItem;
import vn.veldetra.its.mytvnet.model.PartitionItem;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MoviePartitionListListener implements RequestListener {
	final MoviePlayerActivity activity;
	
	MoviePartitionListListener(MoviePlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String message) {
		// Setup partition only when there are more than one partition!
		if(activity.movieList.getCount() > 1)
			activity.setupPartition();
	}
	
	/**
	 * Failures show nothing and leave the partition list as it was.
	 */
	@Override
	public void onError(byte errorCode, String message) {
	}
	
	@Override
	public void onJsonResponse(JSONArray output, BaseData data) {
		RequestListener requestListener = data.getListener();
		try {
			JSONObject response = output.getJSONObject(0);
			if(response.has("message"))
				data.setServerMessage(response.getString("message"));
			
			if(response.getInt("result") == 0) {
				JSONObject dataObject = response.getJSONObject("data");
				JSONArray dataList    = dataObject.getJSONArray("DATA_FILE");
				int length = dataList.length();

				JSONObject item	= null;
				for(int i = 0; i < length; ++i) {
					item = dataList.getJSONObject(i);
					// An entry is kept only when its MOVIE_PARTITION equals its 1-based place in
					// DATA_FILE. For example, entries numbered 1, 2, 4 in that order keep 1 and 2
					// and drop 4.
					if(item.getInt("MOVIE_PARTITION") == i + 1)
						((MovieItem)data).addToList(
								new PartitionItem(
										item.getString("MOVIE_ID")
										, item.getString("MF_URL")
										, item.getInt("MOVIE_PARTITION")));
				}
				requestListener.onSuccess(data.getServerMessage());
			} else
				requestListener.onError((byte) 0, data.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			requestListener.onError((byte) 4, "");
		}
	}

}
