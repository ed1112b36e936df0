/*
 * Exits the application via MainApp.exitApplication when a dialog is cancelled; AppDialogFragment
 * selects it with cancel index -2.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The exit cancel listener.
 */
final class ExitCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        MainApp.exitApplication();
    }
}
