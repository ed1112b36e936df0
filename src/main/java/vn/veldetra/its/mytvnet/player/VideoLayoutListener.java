/*
 * Applies a confirmed layout and ratio choice from a dialog to the player through
 * configVideoLayoutAndRatio.
 */
package vn.veldetra.its.mytvnet.player;

class VideoLayoutListener implements DialogSelectionListener {
	final BasicPlayerActivity activity;

	VideoLayoutListener(BasicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog, byte layout, byte ratio) {
		activity.configVideoLayoutAndRatio(layout, ratio);
	}
}
