/*
 * Callbacks for a request's owner: a success message, a byte-coded error, or the raw JSON array
 * with its data object.
 */
package vn.veldetra.its.mytvnet.network;

import org.json.JSONArray;

import vn.veldetra.its.mytvnet.model.BaseData;

public interface RequestListener {
    void onSuccess(String serverMessage);

    void onError(byte errorCode, String serverMessage);

    void onJsonResponse(JSONArray responseJsonArray, BaseData dataRequest);
}
