// Stand-in for Vitamio (part of the io.vov.vitamio.widget.VideoView stand-in): takes the player's
// events, keeps the view's state and passes them on to the listeners set on the view.
package io.vov.vitamio.widget;

import io.vov.vitamio.MediaPlayer;

/**
 * Records the prepared state and video size, then applies any pending seek and start. An error the
 * view's listener leaves unhandled shows nothing here, unlike Vitamio's view, which opens an error
 * dialog.
 */
class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {
	final VideoView videoView;

	PlayerListener(final VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		videoView.prepared = true;
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		videoView.requestLayout();
		if (videoView.preparedListener != null)
			videoView.preparedListener.onPrepared(mp);
		if (videoView.seekWhenPrepared != 0)
			videoView.seekTo(videoView.seekWhenPrepared);
		if (videoView.startWhenPrepared)
			videoView.start();
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		videoView.prepared = false;
		return videoView.errorListener != null && videoView.errorListener.onError(mp, what, extra);
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		if (videoView.completionListener != null)
			videoView.completionListener.onCompletion(mp);
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		return videoView.infoListener != null && videoView.infoListener.onInfo(mp, what, extra);
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		if (videoView.seekCompleteListener != null)
			videoView.seekCompleteListener.onSeekComplete(mp);
	}
}
