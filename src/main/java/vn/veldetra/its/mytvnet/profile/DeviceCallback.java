/*
 * Handles the reply to a device request made from DeviceDetailFragment. onJsonResponse reads the
 * first object's "message" and "error" and passes them to the request listener. On success the
 * activity's list is refreshed. If the shown device is the one this session runs on, the user
 * session is also reset.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class DeviceCallback extends TopAlertListener {

    final DeviceDetailFragment fragment;

    DeviceCallback(final DeviceDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public void onSuccess(final String message) {
        this.fragment.activity.updateListFragment();

        // The null check covers the case where no device is shown. The reset happens only when the
        // device's id equals userSession.getDeviceId().
        if (this.fragment.device != null
                && this.fragment.device.getId().equals(MainApp.userSession.getDeviceId())) {
            MainApp.userSession.resetData();
        }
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
            // Any other value reports error code 0 with the server message.
            if (jsonObject.getString("error").equals("0")) {
                listener.onSuccess(responseData.getServerMessage());
            } else {
                listener.onError((byte) 0, responseData.getServerMessage());
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            // A missing key or an empty array reaches this point, and only code 4 with an empty
            // message is passed on.
            listener.onError((byte) 4, "");
        }
    }

}
