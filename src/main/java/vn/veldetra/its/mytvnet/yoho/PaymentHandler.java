/*
 * Runs the work posted from page console messages on the handler's thread. A logout message calls
 * the activity's logout. A payment-result message is Base64-decoded as UTF-8 JSON, and then the
 * app either restarts at InitActivity on success or shows the server's message in an alert.
 */
package vn.veldetra.its.mytvnet.yoho;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.startup.InitActivity;

class PaymentHandler extends Handler
{
    final YohoPaymentActivity activity;
    
    PaymentHandler(YohoPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == activity.msgLogout) {
            activity.logout();
        }
        
        if (msg.what == activity.msgPaymentResult) {
            String decodeString;
            try {
                // Any decoding, charset or JSON error goes to the catch below, and nothing further
                // happens for this message.
                decodeString = new String(Base64
                        .decode((String) msg.obj, Base64.DEFAULT), "UTF-8");
                Log.d("TTTT", decodeString);

                JSONObject decObj = new JSONObject(decodeString);

                // A missing success flag counts as failure; sMessage must then exist, or getString
                // throws and no alert appears.
                if (decObj.has("bSucess") && decObj.getBoolean("bSucess")) {

                    Intent intent = new Intent(activity, InitActivity.class);
                    // CLEAR_TOP removes activities above an existing InitActivity in the task, and
                    // finish removes this screen too.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in,
                            R.anim.fade_out);
                    activity.finish();
                } else {
                    activity.showAlert(R.string.information,
                            decObj.getString("sMessage"),
                            -1,
                            -1);
                }
            } catch (Exception ex) {

            }
        }

        super.handleMessage(msg);
    }
}
