// Stand-in for Vitamio (part of the io.vov.vitamio.MediaPlayer stand-in): takes the platform
// player's events and passes them to the Vitamio listeners set on the wrapper.
package io.vov.vitamio;

/**
 * Passes each platform event to the listener set on the wrapper, handing over the wrapper; when
 * onError returns false, the platform player goes on to onCompletion.
 */
class PlatformListener implements android.media.MediaPlayer.OnPreparedListener,
		android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnSeekCompleteListener {
	final MediaPlayer wrapper;

	PlatformListener(final MediaPlayer wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onPrepared(final android.media.MediaPlayer mp) {
		if (wrapper.preparedListener != null)
			wrapper.preparedListener.onPrepared(wrapper);
	}

	@Override
	public boolean onError(final android.media.MediaPlayer mp, final int what, final int extra) {
		return wrapper.errorListener != null && wrapper.errorListener.onError(wrapper, what, extra);
	}

	@Override
	public void onCompletion(final android.media.MediaPlayer mp) {
		if (wrapper.completionListener != null)
			wrapper.completionListener.onCompletion(wrapper);
	}

	@Override
	public boolean onInfo(final android.media.MediaPlayer mp, final int what, final int extra) {
		return wrapper.infoListener != null && wrapper.infoListener.onInfo(wrapper, what, extra);
	}

	@Override
	public void onSeekComplete(final android.media.MediaPlayer mp) {
		if (wrapper.seekCompleteListener != null)
			wrapper.seekCompleteListener.onSeekComplete(wrapper);
	}
}
