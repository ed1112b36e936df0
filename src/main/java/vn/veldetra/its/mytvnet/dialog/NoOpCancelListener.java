package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;

/**
 * The standard no-operation cancel listener. This cancel listener do nothing.
 */
final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Built-in cancel entry 3, selected by index -3, for cancelling with no side effect.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
