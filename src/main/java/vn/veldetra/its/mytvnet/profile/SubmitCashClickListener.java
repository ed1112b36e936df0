/*
 * Submits the scratch card on a tap, the same call the serial field's Done key makes.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class SubmitCashClickListener implements View.OnClickListener {
	final CashInFragment fragment;

	SubmitCashClickListener(CashInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitCashCard();
	}
}
