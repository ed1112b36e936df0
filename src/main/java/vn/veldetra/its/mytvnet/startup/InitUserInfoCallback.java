/*
 * Handles the startup user-info reply. Result 0 copies account balances, package details and the
 * expiry date from the data object into the shared user session, then reports success to the
 * request's listener. Result 1001 leaves the activity. Any other result, or malformed JSON, is
 * reported as an error.
 */
package vn.veldetra.its.mytvnet.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class InitUserInfoCallback extends BottomAlertListener {
    final InitActivity activity;

    @Override
    public void onSuccess(String message) {
        // Startup resumes through continueInit, and the message passed in is not shown.
        activity.continueInit();
    }

    @Override
    public void onJsonResponse(JSONArray jsound, BaseData requestData) {
        RequestListener l = requestData.getListener();
        try {
            JSONObject json = jsound.getJSONObject(0);
            if (json.has("message"))
                requestData.setServerMessage(json.getString("message"));
            // The result is read with getInt, which also accepts a numeric string such as "0",
            // unlike the string comparison in the charge reply.
            if (json.getInt("result") == 0) {
                json = json.getJSONObject("data");
                // Every key is read strictly, so a missing key throws JSONException. That skips
                // onSuccess and reports error 4, even though some session fields may already have
                // been set.
                MainApp.userSession.setUserMoney(json.getLong("account_money"));
                MainApp.userSession.setUserSubMoney(json.getLong("sub_account_money"));
                MainApp.userSession.setPackageId(json.getInt("product_id"));
                // plan_type is narrowed to a byte, so values outside -128 to 127 wrap; for
                // example, 200 becomes -56.
                MainApp.userSession.setPlanPackageType((byte) json.getInt("plan_type"));
                MainApp.userSession.setAvailableDate(json.getString("expire_date"));
                MainApp.userSession.setPackageName(json.getJSONObject("main_package").getString("product_name"));
                l.onSuccess(requestData.getServerMessage());
            } else if (json.getInt("result") == 1001)
                activity.leaveActivity(false);
            else
                l.onError((byte) 0, requestData.getServerMessage());
        } catch (JSONException e) {
            // A malformed reply reports code 4 with an empty message.
            e.printStackTrace();
            l.onError((byte) 4, "");
        }
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return activity;
    }

    InitUserInfoCallback(InitActivity activity) {
        this.activity = activity;
    }
}
