package vn.veldetra.its.mytvnet.player;

import org.json.JSONArray;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Errors and success notices are ignored. Any JSON response clears the passed data and resets the
 * activity's error id to the no-error value.
 */
class PlayerRequestCallback implements RequestListener {
	final BasicPlayerActivity activity;

	PlayerRequestCallback(BasicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(byte typeResponse, String errorId) {
		//No error message
	}

	@Override
	public void onSuccess(String successId) {
		//No success message
	}

	@Override
	public void onJsonResponse(JSONArray responseArray, BaseData baseData) {
		baseData.resetData();
		activity.errorId = PlayerErrorCode.NULL.getValue();//When get response, we reset the error id
	}
}
