// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: a thin wrapper that hands every call on to
// android.media.MediaPlayer and reports its events through Vitamio's listener interfaces.
package io.vov.vitamio;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Hands each call to one android.media.MediaPlayer and routes its events back through
 * PlatformListener, so callbacks receive this wrapper. The context given to the constructor goes
 * unused, unlike Vitamio's player, which needs it for its native libraries.
 */
public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

	final android.media.MediaPlayer player;
	final PlatformListener platformListener = new PlatformListener(this);
	OnPreparedListener preparedListener = null;
	OnErrorListener errorListener = null;
	OnCompletionListener completionListener = null;
	OnInfoListener infoListener = null;
	OnSeekCompleteListener seekCompleteListener = null;

	public MediaPlayer(final Context ctx) {
		player = new android.media.MediaPlayer();
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		preparedListener = listener;
		player.setOnPreparedListener(platformListener);
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		errorListener = listener;
		player.setOnErrorListener(platformListener);
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		completionListener = listener;
		player.setOnCompletionListener(platformListener);
	}

	public void setOnInfoListener(final OnInfoListener listener) {
		infoListener = listener;
		player.setOnInfoListener(platformListener);
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
		player.setOnSeekCompleteListener(platformListener);
	}

	public void setWakeMode(final Context ctx, final int mode) {
		player.setWakeMode(ctx, mode);
	}

	public void setDisplay(final SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void setDataSource(final String path) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		player.setDataSource(path);
	}

	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	public void start() throws IllegalStateException {
		player.start();
	}

	public void pause() throws IllegalStateException {
		player.pause();
	}

	public void seekTo(final long msec) throws IllegalStateException {
		player.seekTo((int) msec);
	}

	public void reset() {
		player.reset();
	}

	public void release() {
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
