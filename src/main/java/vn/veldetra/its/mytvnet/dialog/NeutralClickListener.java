/*
 * Handles the neutral button by running the click listener chosen by the neutralClickListenerKey
 * argument (default -1, the dismiss listener) with which 2. For eligible tags it then reports code
 * 8 with result "2", trying the client push first and the server only if that returns false.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.os.Bundle;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The AppDialogFragment's neutral button's click listener.
 */
class NeutralClickListener implements View.OnClickListener {
    final AppDialogFragment dialog;
    final Bundle arguments;

    NeutralClickListener(AppDialogFragment dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View view) {
        dialog.getClickListener(arguments != null ? arguments.getInt(AppDialogFragment.neutralClickListenerKey, -1) : -1).onClick(dialog.getDialog(), 2);

        if (AppDialogFragment.isTagValidToPushToClient(dialog.getTag())) {
            if (!MainApp.sendPushMsgToClient(String.valueOf(8), dialog.getTag(), "2"))
                MainApp.sendRemoteMsgToServer(String.valueOf(8), dialog.getTag(), "2");
        }
    }
}
