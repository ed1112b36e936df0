// Stand-in for Vitamio (part of the io.vov.vitamio.widget.VideoView stand-in): lets the media
// controller drive the view.
package io.vov.vitamio.widget;

/**
 * Lets the media controller drive the view; buffering always reads 0 here, where Vitamio reports
 * the buffered percentage.
 */
class PlayerControl implements android.widget.MediaController.MediaPlayerControl {
	final VideoView videoView;

	PlayerControl(final VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void start() {
		videoView.start();
	}

	@Override
	public void pause() {
		videoView.pause();
	}

	@Override
	public int getDuration() {
		return (int) videoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return (int) videoView.getCurrentPosition();
	}

	@Override
	public void seekTo(final int pos) {
		videoView.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
