/*
 * Seek bar listener for VideoRemoterFragment. While the user drags, the thumb position is shown as
 * a time. On release it sends a remote message of type 7 to the server with the chosen offset.
 * seekbarStatus 2 marks a touch drag and 1 the idle state.
 */
package vn.veldetra.its.mytvnet.player;

import android.widget.SeekBar;

import vn.veldetra.its.mytvnet.MainApp;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoRemoterFragment owner;

	PlayerSeekBarListener(VideoRemoterFragment v) {
		owner = v;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only a drag begun in onStartTrackingTouch is sent, so a release without a matching start
		// does nothing.
		if (owner.seekbarStatus == 2) {
			owner.seekbarStatus = 1;
			// The offset is relative to startTime. For example, start 1000000, end 1600000 and
			// progress 50 of 100 give 300000, while the text shows startTime plus that offset.
			MainApp.sendRemoteMsgToServer(
					String.valueOf(7),
					String.valueOf(owner.host
							.getServerPlayerActivityHashCode()),
					String.valueOf((long) ((owner.endTime - owner.startTime) * ((float) seekBar
							.getProgress() / seekBar.getMax()))));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		owner.seekbarStatus = 2;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			owner.timerText.setText(owner.host
					.getVideoTimeString(owner.startTime
							+ (long) ((owner.endTime - owner.startTime) * ((float) progress / seekBar
									.getMax()))));
		}
	}

}
