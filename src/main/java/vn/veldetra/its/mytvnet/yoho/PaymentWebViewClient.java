/*
 * Watches page loads in the payment WebView. When the billing execute or failure page finishes, it
 * injects script that logs the page location, a marker and page data to the console, where
 * PaymentConsoleClient picks them up.
 */
package vn.veldetra.its.mytvnet.yoho;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient
{
    final YohoPaymentActivity activity;
    
    PaymentWebViewClient(YohoPaymentActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        Log.d("TTTT", "Finish Page " + url);

        // The value of the first element named r follows the result marker. If no such element
        // exists the script throws and nothing is logged.
        if (url.contains("billingExcute.jsp")) {
            String code = "javascript:console.log('MAGIC' + document.location +"
                    + "  '@@@@@@1@' + document.getElementsByName('r')[0].value);";
            view.loadUrl(code);
        }

        // The whole body HTML follows the failure marker.
        if (url.contains("billingFail.jsp")) {
            String code = "javascript:console.log('MAGIC' + document.location +"
                    + "  '@@@@@@0@' + document.getElementsByTagName('body')[0].innerHTML);";

            view.loadUrl(code);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every navigation itself.
        return false;
    }
}
