/*
 * Calls MainApp.finishActivity(null) on cancel; this is cancel index -1, the default and the
 * fallback for indexes out of range.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The finish activity cancel listener.
 */
final class FinishCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        MainApp.finishActivity(null);
    }
}
