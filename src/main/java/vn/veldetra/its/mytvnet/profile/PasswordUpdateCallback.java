/*
 * Handles the reply to a password change from UserDetailFragment. onJsonResponse reads the first
 * object, keeps any "message", and passes the result to the request listener. On success the three
 * password fields are cleared, and an alert shows the server message with
 * R.string.successful_updated.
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

class PasswordUpdateCallback extends TopAlertListener {

    final UserDetailFragment fragment;

    PasswordUpdateCallback(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public void onSuccess(final String message) {
        // The inputs are emptied only on success; after an error the typed values stay in the
        // fields.
        this.fragment.oldPasswordEdt.setText("");
        this.fragment.newPasswordEdt.setText("");
        this.fragment.newRepasswordEdt.setText("");
        this.fragment.activity.showAlert(R.string.success, message, R.string.successful_updated,
                -1);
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

            // Success here is a "result" of "1", given as a number or a string. "0" or any other
            // value is an error, and a missing key throws into the catch with code 4.
            if (jsonObject.getString("result").equals("1")) {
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
