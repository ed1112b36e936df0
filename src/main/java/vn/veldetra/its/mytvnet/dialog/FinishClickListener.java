/*
 * Calls MainApp.finishActivity(null) on any button click, ignoring which button; AppDialogFragment
 * selects it with click index -3.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The finish activity click listener
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApp.finishActivity(null);
    }
}
