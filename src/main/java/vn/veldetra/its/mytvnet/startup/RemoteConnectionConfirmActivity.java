/*
 * Activity that only shows a RemoteConnectionConfirmDialog for a device name passed in its intent
 * extras, and closes itself when the dialog cannot be shown.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.RemoteConnectionConfirmDialog;

public class RemoteConnectionConfirmActivity extends MyTVNetBaseActivity {

    /**
     * Extra key that callers must use for the device name.
     */
    static public String deviceNameKey = "RemoteConnectionConfirmActivity:deviceName";

    @Override
    public boolean isThisActivityRequireUserInfo() {
        return false;
    }

    @Override
    protected boolean isThisActivityRequireValidUserInfo() {
        return false;
    }

    @Override
    protected int setupData() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceName = null;
        Intent parentIntent = getIntent();
        Bundle bundle = parentIntent.getExtras();
        if (bundle != null) {
            deviceName = bundle.getString(deviceNameKey);
        }

        // A missing bundle, a missing key and an empty string all fall back to "!", so the dialog
        // always gets a non-empty name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "!";
        }

        setContentView(R.layout.activity_init);
        // If showNewDialog returns false, the activity finishes right away.
        if (!RemoteConnectionConfirmDialog.showNewDialog(getSupportFragmentManager(), deviceName)) {
            finish();
        }
    }
}
