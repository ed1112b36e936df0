/*
 * Exits the application via MainApp.exitApplication on any button click; AppDialogFragment selects
 * it with click index -2.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * The exit click listener
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApp.exitApplication();
    }
}
