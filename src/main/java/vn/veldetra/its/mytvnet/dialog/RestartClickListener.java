/*
 * Restarts the application via MainApp.restartApp on any button click; AppDialogFragment selects
 * it with click index -5.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The restart click listener.
 */
final class RestartClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApp.restartApp();
    }
}
