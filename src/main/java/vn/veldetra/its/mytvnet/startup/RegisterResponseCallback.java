/*
 * Handles the registration reply. Result 1 is success and shows the server message in an
 * information alert whose button completes the login. A reply with an agent key shows the message
 * with no follow-up. Anything else is an error with code 4.
 */
package vn.veldetra.its.mytvnet.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class RegisterResponseCallback extends TopAlertListener {
    final LoginRegisterActivity activity;

    @Override
    public void onSuccess(String message) {
        // When showAlert returns false, completeLoginRegister is called directly, so the flow
        // still finishes without the alert button.
        if (!activity.showAlert(R.string.information, message, -1, activity.getClickListenerCompleteLogin()))
            activity.completeLoginRegister();
    }

    @Override
    public void onJsonResponse(JSONArray jsound, BaseData requestData) {
        RequestListener l = requestData.getListener();
        try {
            JSONObject json = jsound.getJSONObject(0);
            if (json.has("message"))
                requestData.setServerMessage(json.getString("message"));
            // The result key is checked before it is read, so a missing key falls through to the
            // agent test instead of throwing.
            if (json.has("result") && json.getInt("result") == 1)
                l.onSuccess(requestData.getServerMessage());
            else if (json.has("agent"))
                activity.showAlert(R.string.information, requestData.getServerMessage(), -1, -1);
            else
                l.onError((byte) 4, requestData.getServerMessage());
        } catch (JSONException e) {
            // A malformed reply reports code 4 with whatever server message was stored before the
            // failure.
            e.printStackTrace();
            l.onError((byte) 4, requestData.getServerMessage());
        }
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return activity;
    }

    RegisterResponseCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
