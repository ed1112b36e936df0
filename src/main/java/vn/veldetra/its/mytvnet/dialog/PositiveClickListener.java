/*
 * Callback run with the dialog when a settings dialog's positive action fires.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.app.Dialog;

public interface PositiveClickListener {
   void onDialogPositiveClick(Dialog dialog);
}
