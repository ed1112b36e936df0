// Stand-in for Vitamio (part of the io.vov.vitamio.widget.VideoView stand-in): takes the platform
// view's player events and passes them to the Vitamio listeners set on the view.
package io.vov.vitamio.widget;

import android.media.MediaPlayer;

class PlatformViewListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
	final VideoView videoView;

	PlatformViewListener(final VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		final io.vov.vitamio.MediaPlayer wrapper = videoView.wrap(mp);
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		videoView.requestLayout();
		if (videoView.preparedListener != null)
			videoView.preparedListener.onPrepared(wrapper);
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		return videoView.errorListener != null && videoView.errorListener.onError(videoView.wrap(mp), what, extra);
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		if (videoView.completionListener != null)
			videoView.completionListener.onCompletion(videoView.wrap(mp));
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		return videoView.infoListener != null && videoView.infoListener.onInfo(videoView.wrap(mp), what, extra);
	}
}
