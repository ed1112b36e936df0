/*
 * Handles taps on the ratio dialog's radio buttons. A checked button stores its Byte tag as the
 * ratio. When a listener is set, the dialog then refreshes its views and reports the layout and
 * ratio.
 */
package vn.veldetra.its.mytvnet.player;

import android.view.View;
import android.widget.RadioButton;

class RadioOptionClickListener implements View.OnClickListener {
	final LayoutRatioDialogFragment dialog;

	RadioOptionClickListener(LayoutRatioDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (((RadioButton)v).isChecked()) {
			dialog.ratioType = (Byte)v.getTag();
			if (dialog.dialogListener != null) {
				dialog.updateViews(true);
				dialog.dialogListener.onDialogPositiveClick(dialog, dialog.layoutType, dialog.ratioType);
			}
		}
	}
}
