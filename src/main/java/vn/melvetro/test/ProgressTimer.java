/*
 * Counts down over the video's length. Every 500 ms it updates MediaStream's elapsed label and
 * progress percent, and at the end it rewinds through stopMedia.
 */
package vn.melvetro.test;

import android.os.CountDownTimer;

final class ProgressTimer extends CountDownTimer{
	private MediaStream stream;
	ProgressTimer(MediaStream stream, long arg0, long arg1) {
		// The tick interval is fixed at 500 ms; the second constructor argument does not change
		// it.
		super(arg0, 500);
		this.stream=stream;
	}
	@Override
	public final void onTick(long arg0) {
		stream.currentTimeText.setText(stream.countTime(stream.videoView.getCurrentPosition()));
		float currentPosition=stream.videoView.getCurrentPosition();
		float duration=stream.videoView.getDuration();
		// The percent is position over duration times 100, e.g. 30000 of 120000 ms gives 25; float
		// division keeps it from truncating to 0.
		stream.progressBar.setProgress((int)((currentPosition/duration)*100));
	}
	@Override
	public final void onFinish() {
		stream.stopMedia(null);
	}

}
