/*
 * Connects the overlay's seek bar to the controller. Starting a touch marks status 2, shows the
 * seeker and removes any queued message 4. Releasing calls beginSeeking, which performs the seek.
 * User moves show the matching time in the indicator text.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.view.View;
import android.widget.SeekBar;

import vn.veldetra.its.mytvnet.player.BasicPlayerActivity;

class ControllerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final OverlayChannelController controller;

	ControllerSeekBarListener(OverlayChannelController o) {
		controller = o;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		controller.seekbarStatus = 2;
		controller.seekerLayout.setVisibility(View.VISIBLE);
		controller.handler.removeMessages(4);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		controller.beginSeeking();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Passes the fraction of the bar rather than a time in milliseconds; for example,
			// progress 25 of 100 gives 0.25.
			controller.seekerIndicatorTxt.setText(((BasicPlayerActivity) controller.getContext()).getVideoTimeString((float) progress / seekBar.getMax()));
		}
	}

	
}
