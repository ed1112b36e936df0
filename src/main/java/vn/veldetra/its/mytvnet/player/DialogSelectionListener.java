/*
 * Receives a dialog's confirmed layout type and ratio as bytes.
 */
package vn.veldetra.its.mytvnet.player;

public interface DialogSelectionListener {
	public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog, byte type, byte ratio);
}
