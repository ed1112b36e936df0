/*
 * Request listener used by EntertainmentPlayerActivity; on a JSON response it does not read the
 * array and only calls resetData on the BaseData that made the request.
 */
package vn.veldetra.its.mytvnet.entertainment;

import org.json.JSONArray;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * request listener of {@link EntertainmentPlayerActivity}
 * */
class EntertainmentPlayerResponseListener implements RequestListener {
	final EntertainmentPlayerActivity activity;

	EntertainmentPlayerResponseListener(EntertainmentPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
	}

	@Override
	public void onError(byte errorCode, String message) {
	}

	@Override
	public void onJsonResponse(JSONArray jsonArray, BaseData baseData) {
		/*
		 * reset the data status
		 */
		baseData.resetData();
	}
}
