/*
 * Text input dialog listener for the login screen: it dismisses the dialog and opens the video
 * player with the entered value only when that value is neither null nor empty.
 */
package vn.veldetra.its.mytvnet.startup;

import android.app.Dialog;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.dialog.TextInputListener;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

class LoginVideoDialogListener implements TextInputListener {
    final LoginRegisterActivity activity;

    @Override
    public void onDialogPositiveClick(Dialog dialog, String value) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(value))
            VideoPlayerActivity.startActivity(activity, value);
    }

    LoginVideoDialogListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
