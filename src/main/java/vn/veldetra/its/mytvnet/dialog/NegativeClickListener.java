/*
 * Handles the negative button by running the click listener chosen by the negativeClickListenerKey
 * argument (default -1, the dismiss listener) with which 1. For eligible tags it then reports code
 * 8 with result "1", trying the client push first and the server only if that returns false.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.os.Bundle;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The AppDialogFragment's negative button's click listener.
 */
class NegativeClickListener implements View.OnClickListener {
    final AppDialogFragment dialog;
    final Bundle arguments;

    NegativeClickListener(AppDialogFragment dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        dialog.getClickListener(arguments != null ? arguments.getInt(AppDialogFragment.negativeClickListenerKey, -1) : -1).onClick(dialog.getDialog(), 1);

        if (AppDialogFragment.isTagValidToPushToClient(dialog.getTag()))
            if (!MainApp.sendPushMsgToClient(String.valueOf(8), dialog.getTag(), "1"))
                MainApp.sendRemoteMsgToServer(String.valueOf(8), dialog.getTag(), "1");
    }
}
