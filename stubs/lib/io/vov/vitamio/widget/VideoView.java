// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: no renderer of its own; a FrameLayout that
// holds an android.widget.VideoView, hands playback to it, sizes it by Vitamio's layout codes and
// reports the platform player's events through Vitamio's listener interfaces.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	final android.widget.VideoView platformView;
	/** Wraps the platform view's player once it is prepared; null before. */
	MediaPlayer mediaPlayer = null;
	MediaPlayer.OnPreparedListener preparedListener = null;
	MediaPlayer.OnErrorListener errorListener = null;
	MediaPlayer.OnCompletionListener completionListener = null;
	MediaPlayer.OnInfoListener infoListener = null;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener = null;
	int videoWidth = 0, videoHeight = 0;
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
		platformView = new android.widget.VideoView(context);
		addView(platformView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		final PlatformViewListener listener = new PlatformViewListener(this);
		platformView.setOnPreparedListener(listener);
		platformView.setOnErrorListener(listener);
		platformView.setOnCompletionListener(listener);
		platformView.setOnInfoListener(listener);
	}

	/**
	 * Returns the wrapper of the platform player mp, making a new one when mp changed.
	 */
	MediaPlayer wrap(final android.media.MediaPlayer mp) {
		if (mediaPlayer == null || mediaPlayer.getPlatformPlayer() != mp) {
			mediaPlayer = new MediaPlayer(getContext(), mp);
			if (seekCompleteListener != null)
				mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		}
		return mediaPlayer;
	}

	public void setVideoQuality(final int quality) {
		videoQuality = quality;
	}

	public void setMediaController(final MediaController controller) {
		platformView.setMediaController(controller);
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

	/**
	 * The platform view has no seek-complete listener, so it is set on its player once prepared.
	 */
	public void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
		if (mediaPlayer != null)
			mediaPlayer.setOnSeekCompleteListener(listener);
	}

	public void setVideoPath(final String path) {
		platformView.setVideoPath(path);
	}

	public void start() {
		platformView.start();
	}

	public void pause() {
		platformView.pause();
	}

	public void seekTo(final long msec) {
		platformView.seekTo((int) msec);
	}

	public boolean isPlaying() {
		return platformView.isPlaying();
	}

	public long getCurrentPosition() {
		return platformView.getCurrentPosition();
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
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final LayoutParams lp = (LayoutParams) platformView.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		if (width > 0 && height > 0 && videoLayout != VIDEO_LAYOUT_STRETCH) {
			float ratio = aspectRatio;
			if (ratio <= 0.01f)
				ratio = (videoWidth > 0 && videoHeight > 0) ? (float) videoWidth / videoHeight : (float) width / height;
			final float viewRatio = (float) width / height;
			if (videoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth > 0 && videoWidth <= width && videoHeight <= height) {
				lp.width = videoWidth;
				lp.height = videoHeight;
			} else if ((videoLayout == VIDEO_LAYOUT_ZOOM) == (viewRatio > ratio)) {
				// zoom on a wider view, or scale on a taller one: the width fills
				lp.width = width;
				lp.height = (int) (width / ratio);
			} else {
				lp.width = (int) (height * ratio);
				lp.height = height;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
