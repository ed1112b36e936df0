// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, a renderer: a SurfaceView whose stream is
// played by the io.vov.vitamio.MediaPlayer stand-in (android.media.MediaPlayer underneath) and sized
// by Vitamio's layout codes. As in Vitamio, start and seekTo called before the stream is prepared
// wait for it, and a stream that can't be opened is reported to the error listener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	MediaPlayer mediaPlayer = null;
	boolean prepared = false;
	boolean startWhenPrepared = false;
	long seekWhenPrepared = 0;
	/** Set while the surface exists; the player draws on it. */
	SurfaceHolder surfaceHolder = null;
	MediaPlayer.OnPreparedListener preparedListener = null;
	MediaPlayer.OnErrorListener errorListener = null;
	MediaPlayer.OnCompletionListener completionListener = null;
	MediaPlayer.OnInfoListener infoListener = null;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener = null;
	int videoWidth = 0, videoHeight = 0;
	private MediaController mediaController = null;
	private int videoLayout = VIDEO_LAYOUT_SCALE;
	/** 0, or anything up to 0.01, means the ratio is taken from the video size. */
	private float aspectRatio = 0.0f;
	/** Kept only: the platform player picks its own quality. */
	private int videoQuality = 0;

	public VideoView(final Context context) {
		this(context, null);
	}

	public VideoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(new SurfaceListener(this));
	}

	/**
	 * Drops the current stream and opens this one.
	 */
	public void setVideoPath(final String path) {
		release();
		mediaPlayer = new MediaPlayer(getContext());
		final PlayerListener listener = new PlayerListener(this);
		mediaPlayer.setOnPreparedListener(listener);
		mediaPlayer.setOnErrorListener(listener);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnInfoListener(listener);
		mediaPlayer.setOnSeekCompleteListener(listener);
		if (surfaceHolder != null)
			mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (final Exception e) {
			listener.onError(mediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	public void setVideoQuality(final int quality) {
		videoQuality = quality;
	}

	public void setMediaController(final MediaController controller) {
		mediaController = controller;
		controller.setMediaPlayer(new PlayerControl(this));
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
	}

	/** A touch shows or hides the media controller, once the stream plays. */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (prepared && mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mediaController.isShowing())
				mediaController.hide();
			else
				mediaController.show();
		}
		return false;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void start() {
		if (prepared)
			mediaPlayer.start();
		startWhenPrepared = true;
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		startWhenPrepared = false;
	}

	public void seekTo(final long msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else
			seekWhenPrepared = msec;
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** In ms; -1 until the stream is prepared. */
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	/**
	 * Sets the layout code (0 origin, 1 scale, 2 stretch, 3 zoom) and ratio, and lays out again now.
	 */
	public void setVideoLayout(final int layout, final float ratio) {
		setLayoutAndRatio(layout, ratio);
		requestLayout();
	}

	/**
	 * Same as setVideoLayout, but the new size takes effect on the next layout pass.
	 */
	public void setLayoutAndRatio(final int layout, final float ratio) {
		videoLayout = layout;
		aspectRatio = ratio;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width > 0 && height > 0 && videoLayout != VIDEO_LAYOUT_STRETCH) {
			float ratio = aspectRatio;
			if (ratio <= 0.01f)
				ratio = (videoWidth > 0 && videoHeight > 0) ? (float) videoWidth / videoHeight : (float) width / height;
			if (videoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth > 0 && videoWidth <= width && videoHeight <= height) {
				width = videoWidth;
				height = videoHeight;
			} else if ((videoLayout == VIDEO_LAYOUT_ZOOM) == ((float) width / height > ratio)) {
				// zoom on a wider view, or scale on a taller one: the width fills
				height = (int) (width / ratio);
			} else {
				width = (int) (height * ratio);
			}
		}
		setMeasuredDimension(width, height);
	}
}
