package vn.melvetro.android.sdk;

import android.view.View;

/**
 * The close button of an expanded ad.
 */
class CloseButtonListener implements View.OnClickListener {
	final MelvetroMraidView view;

	CloseButtonListener(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.closeGlobal();
	}
}
