/*
 * Handles the keyboard Done action on a DeviceDetailFragment field by calling removeDevice. It
 * returns true to consume that action and false for any other, so their default handling still
 * runs.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneActionListener implements TextView.OnEditorActionListener {
	final DeviceDetailFragment f;

	DoneActionListener(DeviceDetailFragment f) {
		this.f = f;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if( actionId == EditorInfo.IME_ACTION_DONE )
		{
			f.removeDevice();

			return true;
		}
		return false;
	}
}
