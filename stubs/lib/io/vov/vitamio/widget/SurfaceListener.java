// Stand-in for Vitamio (part of the io.vov.vitamio.widget.VideoView stand-in): hands the view's
// surface to its player while the surface exists.
package io.vov.vitamio.widget;

import android.view.SurfaceHolder;

class SurfaceListener implements SurfaceHolder.Callback {
	final VideoView videoView;

	SurfaceListener(final VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		videoView.surfaceHolder = holder;
		if (videoView.mediaPlayer != null)
			videoView.mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		videoView.surfaceHolder = null;
		if (videoView.mediaPlayer != null)
			videoView.mediaPlayer.setDisplay(null);
	}
}
