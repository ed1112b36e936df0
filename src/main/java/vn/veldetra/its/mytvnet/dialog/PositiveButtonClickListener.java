/*
 * Handles the positive button by running the click listener chosen by the positiveClickListenerKey
 * argument (default -1, the dismiss listener) with which 0. For eligible tags it then reports code
 * 8 with result "3", trying the client push first and the server only if that returns false.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.os.Bundle;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The AppDialogFragment's positive button's click listener.
 */
class PositiveButtonClickListener implements View.OnClickListener {
    final AppDialogFragment dialog;
    final Bundle arguments;

    PositiveButtonClickListener(AppDialogFragment dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View view) {
        dialog.getClickListener(arguments != null ? arguments.getInt(AppDialogFragment.positiveClickListenerKey, -1) : -1).onClick(dialog.getDialog(), 0);

        if (AppDialogFragment.isTagValidToPushToClient(dialog.getTag())) {
            if (!MainApp.sendPushMsgToClient(String.valueOf(8), dialog.getTag(), "3"))
                MainApp.sendRemoteMsgToServer(String.valueOf(8), dialog.getTag(), "3");
        }
    }
}
