/*
 * Text input dialog listener for the startup screen: it closes the dialog, then opens the video
 * player with the entered text only when that text is non-empty.
 */
package vn.veldetra.its.mytvnet.startup;

import android.app.Dialog;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.dialog.TextInputListener;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;

class VideoPlayDialogListener implements TextInputListener {
    final InitActivity activity;

    @Override
    public void onDialogPositiveClick(Dialog dialog, String value) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(value))
            VideoPlayerActivity.startActivity(activity, value);
    }

    VideoPlayDialogListener(InitActivity activity) {
        this.activity = activity;
    }
}
