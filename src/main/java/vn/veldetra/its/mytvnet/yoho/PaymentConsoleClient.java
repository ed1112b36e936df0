/*
 * Reads the payment page's console output and turns messages starting with the prefix into handler
 * messages. The failure marker posts a logout request, and the result marker posts the text after
 * it as the payment result.
 */
package vn.veldetra.its.mytvnet.yoho;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class PaymentConsoleClient extends WebChromeClient
{
    final YohoPaymentActivity activity;
    
    PaymentConsoleClient(YohoPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {

        // Prefixed messages return true and are consumed even when neither marker is found. Other
        // messages return false and keep default handling.
        if (consoleMessage.message().startsWith("MAGIC")) {
            String jsEval = consoleMessage.message().substring("MAGIC".length());
            String base64Failkey = "@@@@@@0@";
            int indexFail = jsEval.indexOf(base64Failkey);
            String base64key = "@@@@@@1@";
            int index = jsEval.indexOf(base64key);

            // The failure marker is checked first, so it wins when both appear.
            if (indexFail > -1) {
                Message msg = activity.handler.obtainMessage();
                msg.what = activity.msgLogout;
                activity.handler.sendMessage(msg);
            } else if (index > -1) {
                String encodeString = jsEval.substring(index + base64key.length());
                Message msg = activity.handler.obtainMessage();
                msg.what = activity.msgPaymentResult;
                msg.obj = encodeString;
                activity.handler.sendMessage(msg);
                
            }
            return true;
        }
        return false;
    }

}
