/*
 * Focus changes matter only while seeking is enabled (status 1 or 3). Gaining focus moves to 3 and
 * losing it returns to 1, and both clear auto-drag messages 5 and 6. States 0 and 2 are left
 * unchanged.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.view.View;

class SeekBarFocusListener implements View.OnFocusChangeListener {

	final OverlayChannelController controller;

	SeekBarFocusListener(OverlayChannelController o) {
		controller = o;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (controller.seekbarStatus == 1
				|| controller.seekbarStatus == 3) {
			controller.handler.removeMessages(5);
			controller.handler.removeMessages(6);
			if (hasFocus) {
				controller.seekbarStatus = 3;
			} else {
				controller.seekbarStatus = 1;
			}
		}
	}

}
