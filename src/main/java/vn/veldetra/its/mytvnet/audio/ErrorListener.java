/*
 * On any player error, reports the error as handled and calls AudioService.stopPlaying, which
 * resets the player and may end the service.
 */
package vn.veldetra.its.mytvnet.audio;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;

class ErrorListener implements OnErrorListener {
	final AudioService service;

	ErrorListener(final AudioService service) {
		this.service = service;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		service.stopPlaying();
		return true;
	}
}
