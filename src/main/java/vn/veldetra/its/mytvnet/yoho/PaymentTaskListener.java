/*
 * Handles the response to the payment screen's logout request. onJsonResponse reads the first
 * element of the response array and stores any message as the server message. It then calls the
 * data's listener with success when result is the string "1", otherwise with error code 0. On
 * success the session is reset and the login screen opens.
 */
package vn.veldetra.its.mytvnet.yoho;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class PaymentTaskListener extends TopAlertListener
{
    final YohoPaymentActivity activity;
    
    PaymentTaskListener(YohoPaymentActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(String message) {
        MainApp.userSession.resetData();
        // The loading indicator is shown only when checkMemberStatus returns non-null.
        if (activity.getTaskFragment().checkMemberStatus(MainApp.userSession) != null) {
            activity.showLoading(true);
        }
        // false opens login without the relogin extra.
        activity.openLogin(false);
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return activity;
    }

    @Override
    public void onJsonResponse(JSONArray response, BaseData data) {
        data.resetData();
        RequestListener listener = data.getListener();

        try {
            // Only index 0 is read. An empty array throws JSONException and reports error code 4
            // with an empty message.
            JSONObject object = response.getJSONObject(0);

            if (object.has("message")) {
                data.setServerMessage(object.getString("message"));
            }

            // getString throws when result is missing, which also ends in error code 4.
            if (object.getString("result").equals("1")) {
                listener.onSuccess(data.getServerMessage());
                
            } else {
                listener.onError((byte) 0,
                        data.getServerMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError((byte) 4, "");
        }

    }
}
