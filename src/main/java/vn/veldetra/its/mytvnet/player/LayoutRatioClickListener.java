/*
 * Handles a click on one of the dialog's layout radio buttons. When the button is checked, its tag
 * becomes the owner's layout type. Only when a listener is set does it also refresh the owner's
 * views with animation and report the layout and ratio.
 */
package vn.veldetra.its.mytvnet.player;

import android.view.View;
import android.widget.RadioButton;

class LayoutRatioClickListener implements View.OnClickListener {
	final LayoutRatioDialogFragment owner;
	
	LayoutRatioClickListener(LayoutRatioDialogFragment o) {
		owner = o;
	}
	
	@Override
	public void onClick(View v) {
		final RadioButton radio = (RadioButton) v;
		if (radio.isChecked()) {
			// The tag is a boxed Byte because the dialog calls setTag with a byte value, so this
			// cast matches what onCreateDialog stores.
			owner.layoutType = (Byte) v.getTag();
			if (owner.dialogListener != null) {
				owner.updateViews(true);
				owner.dialogListener.onDialogPositiveClick(owner, owner.layoutType, owner.ratioType);
			}
		}
	}
}
