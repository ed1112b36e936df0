/*
 * Handles the member-check reply during Facebook login. Result 0 marks the member as existing and
 * stores the returned password on the activity, while any other result marks it as new. On success
 * all dialogs are dismissed, then an existing member is logged in, or a new one is registered with
 * the Facebook name, email and id.
 */
package vn.veldetra.its.mytvnet.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class LoginResponseCallback extends TopAlertListener {
    final LoginRegisterActivity activity;

    @Override
    public void onSuccess(String message) {
        activity.dismissAllDialogs();
        // Branches on the memberExists flag that onJsonResponse sets from the reply.
        if (activity.memberExists)
            activity.loginSuccess(activity.email, activity.password);
        else
            activity.registerFacebookUser(activity.fullName, activity.email, activity.userId);
    }

    @Override
    public void onJsonResponse(JSONArray jsound, BaseData requestData) {
        RequestListener l = requestData.getListener();
        try {
            JSONObject json = jsound.getJSONObject(0);
            if (json.has("message"))
                requestData.setServerMessage(json.getString("message"));
            if (json.has("result")) {
                if (json.getInt("result") == 0) {
                    JSONObject memberInfo = json.getJSONObject("member_info");
                    activity.password = memberInfo.getString("password");
                    activity.memberExists = true;
                } else {
                    activity.memberExists = false;
                }
                // The message is read with getString here, so a reply that has a result key but no
                // message key throws and is reported as error 4.
                l.onSuccess(json.getString("message"));
            } else {
                // A reply without a result key is treated as a bad response and reported with code
                // 4.
                l.onError((byte) 4, requestData.getServerMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            l.onError((byte) 4, requestData.getServerMessage());
        }
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return activity;
    }

    LoginResponseCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
