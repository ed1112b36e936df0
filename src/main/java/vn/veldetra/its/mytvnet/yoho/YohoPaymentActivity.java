/*
 * Screen that shows a payment page in a WebView and leaves it through logout. onCreate loads the
 * URL from the intent with JavaScript and DOM storage on, and wires the page clients so page
 * results reach handler. Action-bar up and a failed payment both call logout. Logout sends a
 * request whose success response PaymentTaskListener turns into opening the login screen.
 * logoutDataId, set in setupData, is kept across recreation through the saved state.
 */
package vn.veldetra.its.mytvnet.yoho;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.startup.LoginRegisterActivity;
import vn.veldetra.its.utils.UrlParser;

public class YohoPaymentActivity extends MyTVNetBaseActivity {
    /**
     * Message codes shared with PaymentConsoleClient and PaymentHandler; the two values must stay
     * distinct.
     */
    byte msgLogout = 0x00;
    byte msgPaymentResult = 0x01;

    /**
     * Id of the logout request data registered in setupData; -2 is also the fallback when
     * restoring.
     */
    private byte logoutDataId = -2;

    private WebView webView = null;
    private String url = "";

    private BaseData requestData = null;
    /**
     * Built during construction, so it uses the looper of the thread creating the activity, and
     * console callbacks are handled there.
     */
    final Handler handler = new PaymentHandler(this);

    private final TopAlertListener listener = new PaymentTaskListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            logoutDataId = savedInstanceState.getByte("MainActivity:ID_DATA_LOG_OUT",
                    (byte) -2);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The placeholder page is only the fallback for a missing extra.
            url = bundle.getString("YohoPaymentActivity:URL_YOHO_PAYMENT",
                    "http://billing.example:8090/planSelect.jsp?Token=YOUR_TOKEN&MemberID=YOUR_MEMBER_ID&Telecom=TWM");
        }

        setContentView(R.layout.activity_yoho);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.about_webview);
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.setWebChromeClient(new PaymentConsoleClient(this));

        WebSettings webSettings = webView.getSettings();
        // JavaScript carries results back through the injected console.log calls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        loadUrl(url);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        logoutDataId = savedInstanceState.getByte("MainActivity:ID_DATA_LOG_OUT",
                (byte) -2);
        // This runs after onCreate has loaded url, so the restored WebView state replaces that
        // first load.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByte("MainActivity:ID_DATA_LOG_OUT", logoutDataId);
        webView.saveState(outState);
    }

    void openLogin(boolean isRelogin) {
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        // CLEAR_TOP removes activities above an existing login screen, and finish removes this
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isRelogin) {
            intent.putExtra("LoginRegisterActivity:mIsRelogin", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void loadUrl(String url) {

        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            // Load errors are printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up navigation logs out instead of returning to a parent screen.
            logout();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    final void logout() {
        // requestData is looked up once and reused. If getData finds nothing for logoutDataId, the
        // method returns without sending.
        if (requestData == null) {
            requestData = getData(logoutDataId);

            if (requestData == null) {
                return;
            }

            requestData.setListener(listener);
        }

        // Loading is shown only when sendRequest accepts the request.
        if (getTaskFragment().sendRequest(1,
                new UrlParser("/logout?"), requestData)) {
            showLoading(true, -1);
        }
    }

    @Override
    protected int setupData() {
        // Registers an empty BaseData and keeps its id for logout; the return value goes to the
        // base class.
        logoutDataId = getTaskFragment().setData(new BaseData(null));
        return 1;
    }
}
