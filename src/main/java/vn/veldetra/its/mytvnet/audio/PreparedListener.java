/*
 * Starts playback once the asynchronous prepare begun in AudioService.playLink has finished.
 */
package vn.veldetra.its.mytvnet.audio;

import io.vov.vitamio.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioService service;

	PreparedListener(final AudioService service) {
		this.service = service;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
