/*
 * Handles the reply to a user-detail update from UserDetailFragment. onJsonResponse reads the
 * first object's "message" and "error" and passes the result to the request listener. On success
 * it shows a success alert with the server message, then resets the user session data.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class UserDetailUpdateCallback extends TopAlertListener {

    final UserDetailFragment fragment;

    UserDetailUpdateCallback(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public void onSuccess(final String message) {
        this.fragment.activity.showAlert(R.string.success, message, R.string.successful_updated,
                -1);
        MainApp.userSession.resetData();
    }

    @Override
    public void onJsonResponse(final JSONArray jsonData, final BaseData responseData) {
        responseData.resetData();

        final RequestListener listener = responseData.getListener();
        try {
            final JSONObject jsonObject = jsonData.getJSONObject(0);
            if (jsonObject.has("message")) {
                responseData.setServerMessage(jsonObject.getString("message"));
            }

            // Numeric 0 and the string "0" both pass, because getString turns numbers into text.
            // Other values report error code 0 with the server message, and a missing key or an
            // empty array ends in the catch with code 4.
            if (jsonObject.getString("error").equals("0")) {
                listener.onSuccess(responseData.getServerMessage());
            } else {
                listener.onError((byte) 0, responseData.getServerMessage());
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            listener.onError((byte) 4, "");
        }
    }

}
