/*
 * Handles the server reply to a package purchase for the package change dialog. onJsonResponse
 * parses the first JSON object and routes its result code to the BaseData's listener. Code 0 goes
 * to onSuccess, 1 to onError with 10, and anything else to onError with 0. On success the session
 * data is reset and an alert is shown. Error 10 swaps this dialog for an information alert
 * offering cash-in. Other codes fall back to TopAlertListener.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class PurchaseResultListener extends TopAlertListener {
    final PackageChangeDialog setup;
    PurchaseResultListener(PackageChangeDialog setup){
        super();
        this.setup = setup;
    }
    @Override
    protected MyTVNetBaseActivity getActivity() {
        // Hands the package dialog's activity to TopAlertListener for its own alert handling.
        return (MyTVNetBaseActivity)setup.getActivity();
    }
    @Override
    public void onSuccess(String message) {
        // Resets session data before showing the alert, so later reads reload instead of using
        // stale package data.
        MainApp.userSession.resetData();
        setup.activity.showAlert(R.string.success, message, R.string.successful_updated, -4);
    }
    @Override
    public void onError(byte error_code, String error_message) {
        switch (error_code) {
            case 10: // not enough money
                // Other open dialogs are dismissed first, so the information alert with the
                // cash-in button is the only one left.
                setup.activity.dismissAllDialogs();
                AppDialogFragment.createBuilder(setup.activity, setup.activity.getSupportFragmentManager())
                        .setDialogType(DialogType.ALERT)
                        .setCancelableOnTouchOutside(true)
                        .setIndexCancelListener(DialogInterface.BUTTON_NEUTRAL)
                        .setTitle(R.string.information)
                        .setMessage(error_message, R.string.errormsg_out_of_money)
                        .setPositiveButton(R.string.profile_cashin, setup.host.getClickListenerCashin())
                        .setNeutralButton(R.string.cancel)
                        .show();
                // The package dialog is dismissed after the new alert is shown.
                setup.dismiss();
                break;
            default:
                // Every other code, including 0 and 4 from onJsonResponse, uses the base class
                // handling.
                super.onError(error_code, error_message);
                break;
        }
    }
    @Override
    public void onJsonResponse(JSONArray jsonArray, BaseData result) {
        // Data is reset before parsing, so a missing "message" key leaves whatever resetData sets
        // as the server message.
        result.resetData();
        RequestListener originalListener = result.getListener();
        try {
            // Only the first array element is read. A missing element, or a missing "result" key,
            // throws JSONException and ends in error code 4.
            JSONObject resultJson = jsonArray.getJSONObject(0);
            if (resultJson.has("message"))
                result.setServerMessage(resultJson.getString("message"));
            if (resultJson.getInt("result") == 0){
                // Example: {"result":0,"message":"m"} calls onSuccess with "m", while
                // {"result":1,...} calls onError with 10 and the same message.
                originalListener.onSuccess(result.getServerMessage());
            }
            else if (resultJson.getInt("result") == 1){
                originalListener.onError((byte) 10, result.getServerMessage());
            }
            else
                originalListener.onError((byte) 0, result.getServerMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures report code 4 with an empty message.
            originalListener.onError((byte) 4, "");
        }
    }
}
