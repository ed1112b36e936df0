/*
 * After a seek finishes, calls playMedia if the player is not playing and refreshes the
 * elapsed-time label.
 */
package vn.melvetro.test;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener{
	private MediaStream stream;
	SeekCompleteListener(MediaStream stream){
		this.stream=stream;
	}
	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if(!mp.isPlaying()){
			// With playButton, playMedia takes its play branch; the following null call takes its
			// pause branch.
			stream.playMedia(stream.playButton);
		    stream.playMedia(null);
		}
		stream.currentTimeText.setText(stream.countTime(stream.videoView.getCurrentPosition()));
	}

}
