/*
 * Parses the account-info reply for MainActivity. The first JSON object's result code picks the
 * path. Code 0 copies balances, package and expiry into MainApp.userSession and reports success to
 * the data's listener. Code 1001 hands control to the activity's session-expired handling. Any
 * other code, or malformed JSON, reports an error. When onSuccess is invoked on this object, it
 * only asks the activity to refresh its account display.
 */
package vn.veldetra.its.mytvnet.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class AccountInfoRequest extends BottomAlertListener {
    
    final MainActivity activity;
    
    AccountInfoRequest(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected MyTVNetBaseActivity getActivity() {
    	return activity;
    }
    
    @Override
    public void onSuccess(String message) {
        activity.refreshAccountInfo();
    }

    @Override
    public void onJsonResponse(JSONArray response, BaseData data) {
        // Reset so that the next loadMemberInfo asks again.
        data.resetData();
        RequestListener listener = data.getListener();
        try {
            JSONObject obj = response.getJSONObject(0);
            if (obj.has("message")) {
                data.setServerMessage(obj.getString("message"));
            }
            if (obj.getInt("result") == 0) {
                JSONObject toObject = obj.getJSONObject("data");
                // The userSession fields are set one by one before success is reported. If a key
                // is missing, JSONException is thrown partway, so the setters already run stay
                // applied and the listener gets error code 4 instead.
                MainApp.userSession.setUserMoney(toObject.getLong("account_money"));
                MainApp.userSession.setUserSubMoney(toObject.getLong("sub_account_money"));
                MainApp.userSession.setPackageId(toObject.getInt("product_id"));
                // plan_type is narrowed to a byte, so values outside -128..127 wrap; for example,
                // 200 becomes -56.
                MainApp.userSession.setPlanPackageType((byte)toObject.getInt("plan_type"));
                MainApp.userSession.setAvailableDate(toObject.getString("expire_date"));
                MainApp.userSession.setPackageName(toObject.getJSONObject("main_package").getString("product_name"));
                listener.onSuccess(data.getServerMessage());
            } else if (obj.getInt("result") == 1001) {
                // For 1001, neither onSuccess nor onError is called on the listener; the activity
                // alone handles this case.
                activity.handleSessionExpired();
            } else {
                listener.onError((byte) 0, data.getServerMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The parse-failure path passes an empty message with code 4.
            listener.onError((byte) 4, "");
        }
    }
    
}
