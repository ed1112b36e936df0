/*
 * Registered by EnhancedVideoView as the base view's prepared listener. It stores the player and
 * the video size used by onMeasure, attaches the info and size-changed listeners held by the view,
 * and then forwards to the caller's prepared listener.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final EnhancedVideoView videoView;
	
	VideoPreparedListener(EnhancedVideoView v) {
		videoView = v;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoView.mediaPlayer = mp;
		// The size is stored without requesting a layout, so onMeasure uses it only on its next
		// run.
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if (videoView.infoListener != null) {
			videoView.mediaPlayer.setOnInfoListener(videoView.infoListener);
		}
		if (videoView.videoSizeListener != null) {
			videoView.mediaPlayer.setOnVideoSizeChangedListener(videoView.videoSizeListener);
		}
		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(mp);
		}
	}
	
}
