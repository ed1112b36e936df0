/*
 * Copies MediaPlayer buffering progress, a percent from 0 to 100, into the video progress bar's
 * secondary progress, which SeekBarTouchListener uses as its seek limit.
 */
package vn.melvetro.test;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener{
	private MediaStream stream;
	BufferingListener(MediaStream stream){
		this.stream=stream;
	}
	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		String debugTag=this.getClass().getName();
		String msg="percent: "+percent;
		stream.progressBar.setSecondaryProgress(percent);
	}

}
