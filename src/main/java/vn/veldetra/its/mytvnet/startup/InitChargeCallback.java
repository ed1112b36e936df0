/*
 * Parses the server reply to a charge request made during startup. Result 1001 opens the charge
 * web page at the returned URL. Any other result, or a reply that cannot be parsed, is passed to
 * the request's own listener as an error.
 */
package vn.veldetra.its.mytvnet.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class InitChargeCallback extends TopAlertListener {
    final InitActivity activity;

    /**
     * Left empty, because a good reply is acted on in onJsonResponse by opening the charge page.
     */
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onJsonResponse(JSONArray jsound, BaseData requestData) {
        requestData.resetData();
        RequestListener l = requestData.getListener();
        try {
            JSONObject json = jsound.getJSONObject(0);
            if (json.has("message"))
                requestData.setServerMessage(json.getString("message"));
            // The result is compared as a string, so only the exact text 1001 opens the page; any
            // other value reports error code 0 with the stored server message.
            if (json.getString("result").equals("1001"))
                activity.startChargeWeb(json.getString("charge_url"));
            else
                l.onError((byte) 0, requestData.getServerMessage());
        } catch (JSONException e) {
            // A reply that is not a JSON array holding the expected object and keys reports error
            // code 4 with an empty message.
            e.printStackTrace();
            l.onError((byte) 4, "");
        }
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return activity;
    }

    InitChargeCallback(InitActivity activity) {
        this.activity = activity;
    }
}
