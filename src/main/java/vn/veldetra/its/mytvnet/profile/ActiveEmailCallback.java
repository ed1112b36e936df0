/*
 * Handles the server reply to an activation-email request for UserDetailFragment. onJsonResponse
 * reads the first JSON object, keeps any "message" in responseData, and passes it to the request
 * listener's onSuccess or onError. onSuccess shows a success alert built from that message and
 * R.string.msg_active_email_sent.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class ActiveEmailCallback extends TopAlertListener {

    final UserDetailFragment fragment;

    ActiveEmailCallback(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public void onSuccess(final String message) {
        this.fragment.activity.showAlert(R.string.success, message,
                R.string.msg_active_email_sent, -1);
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

            // getString turns numbers into text, so both 0 and "0" count as success. Any other
            // value is an error, and a missing key throws into the catch below.
            if (jsonObject.getString("error").equals("0")) {
                listener.onSuccess(responseData.getServerMessage());
            } else {
                listener.onError((byte) 0, responseData.getServerMessage());
            }
        } catch (final JSONException e) {
            // An empty array also lands here, because getJSONObject(0) throws JSONException when
            // the index is out of range.
            e.printStackTrace();
            listener.onError((byte) 4, "");
        }
    }

}
