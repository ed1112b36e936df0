package vn.veldetra.its.mytvnet.profile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CardSerialDoneListener implements TextView.OnEditorActionListener {
	final CashInFragment fragment;

	CardSerialDoneListener(CashInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done on the serial field submits the card, like the submit button.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			fragment.submitCashCard();
			return true;
		}
		return false;
	}
}
