package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

/**
 * The standard dismiss dialog click listener
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built-in click entry 1, also used for any click index that cannot be resolved.
        dialog.dismiss();
    }
}
