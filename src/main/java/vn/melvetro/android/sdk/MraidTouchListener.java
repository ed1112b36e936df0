package vn.melvetro.android.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the ad's WebView focus when touched, so form fields in the ad take input; the touch itself
 * goes on to the WebView.
 */
class MraidTouchListener implements View.OnTouchListener {
	final MelvetroMraidView view;

	MraidTouchListener(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
