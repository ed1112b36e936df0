/*
 * Callback that receives the dialog and the entered text when a text-entry dialog's OK button is
 * clicked.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.app.Dialog;

public interface TextInputListener {
    void onDialogPositiveClick(Dialog dialog, String text);
}
