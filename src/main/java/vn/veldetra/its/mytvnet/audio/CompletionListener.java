/*
 * Calls AudioService.stopPlaying when the stream ends, which resets the player, drops the
 * notification and may stop the service.
 */
package vn.veldetra.its.mytvnet.audio;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;

class CompletionListener implements OnCompletionListener {
	final AudioService service;

	CompletionListener(final AudioService service) {
		this.service = service;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		service.stopPlaying();
	}
}
