/*
 * VideoView that sizes itself from a layout mode and an aspect ratio, and writes a matching mode
 * string to a sysfs screen_mode file. It registers its own VideoPreparedListener with the base
 * view. That listener records the media player and video size, attaches the info and size-changed
 * listeners stored here, and then calls the caller's prepared listener. onMeasure ignores the
 * measure specs and works from the full display size.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.VideoView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * Enhanced videoview class allows to setup probable size for displaying the video.
 */
public class EnhancedVideoView extends VideoView {

	/**
	 * 0 fits the video inside the display keeping the ratio; 2 covers the display keeping the
	 * ratio, which can exceed it; 1 uses the display size as is.
	 */
	private byte layoutMode = 0;
	/**
	 * A value of 0.01 or less means use the video's own ratio.
	 */
	private float aspectRatio = 0.0f;
	/**
	 * Filled in by VideoPreparedListener when the player is prepared.
	 */
	int videoWidth = 0, videoHeight = 0;

	MediaPlayer mediaPlayer = null;
	MediaPlayer.OnPreparedListener preparedListener = null;
	MediaPlayer.OnInfoListener infoListener = null;
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = null;

	public EnhancedVideoView(Context context) {
		this(context, null);
	}

	public EnhancedVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EnhancedVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls the base setter directly, because this class's override only stores the caller's
		// listener and would not register anything with VideoView.
		super.setOnPreparedListener(new VideoPreparedListener(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Writes "0" on detach, so the screen mode file leaves the custom mode when the view goes
		// away.
		writeScreenMode("0");
		super.onDetachedFromWindow();
	}

	public void setLayoutAndRatio(byte layoutMode, float aspectRatio) {
		// Out-of-range input leaves both the fields and the screen mode file unchanged.
		if (layoutMode < 0 || layoutMode > 2 || aspectRatio < 0) {
			return;
		}
		this.aspectRatio = aspectRatio;
		this.layoutMode = layoutMode;
		// "1" for layouts 1 and 2; for layout 0:
		// "2" for 4:3, "3" for 16:9, "0" otherwise
		if (this.layoutMode == 1
				|| this.layoutMode == 2) {
			writeScreenMode("1");
		} else if (this.layoutMode == 0) {
			// Compares floats exactly: 4f/3f equals 1.3333334f and 16f/9f equals 1.7777778f, so
			// any other ratio, such as 1.6 for 16:10, writes "0".
			if (this.aspectRatio == 1.3333334f) {
				writeScreenMode("2");
			} else if (this.aspectRatio == 1.7777778f) {
				writeScreenMode("3");
			} else {
				writeScreenMode("0");
			}
		}
	}

	/**
	 * Unlike setLayoutAndRatio, this also requests a layout, so onMeasure runs again with the new
	 * values.
	 */
	public void setVideoLayout(byte layout, float ratio) {
		setLayoutAndRatio(layout, ratio);
		requestLayout();
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	/**
	 * Applied only in onPrepared, so a listener set after preparation affects the next prepared
	 * player, not the current one.
	 */
	public void setOnInformationListener(MediaPlayer.OnInfoListener listener) {
		this.infoListener = listener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		this.videoSizeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = MainApp.getResource().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		Log.i("@@@@", "raw:" + displayWidth + "/" + displayHeight);

		if (layoutMode == 0 || layoutMode == 2) {
			float ratio = this.aspectRatio;
			// When no ratio is set, the video's own size is used, or 1.6 if the size is not known
			// yet.
			if (ratio <= 0.01f) {
				if (videoWidth > 0 && videoHeight > 0) {
					ratio = (float) videoWidth / (float) videoHeight;
				} else {
					ratio = 1.6f;
				}
			}
			if (layoutMode == 0) {
				// Fit example on a 1920x1080 display: ratio 4/3 gives 1080*1.333 = 1440, which is
				// under 1920, so the size becomes 1440x1080. Ratio 2.0 gives 2160, which is over
				// 1920, so the height becomes 960.
				if ((displayHeight * ratio) > displayWidth) {
					Log.i("@@@", "image too tall, correcting");
					displayHeight = (int) (displayWidth / ratio);
				} else if ((displayHeight * ratio) < displayWidth) {
					Log.i("@@@", "image too wide, correcting");
					displayWidth = (int) (displayHeight * ratio);
				} else {
					Log.i("@@@", "aspect ratio is correct: " + displayWidth + "/" + displayHeight + "=" + videoWidth
							+ "/" + videoHeight);
				}
			} else {
				// Cover example on a 1920x1080 display (ratio 1.78) with ratio 4/3: the width
				// stays 1920 and the height becomes 1920/1.333 = 1440, so the video overflows
				// vertically.
				float displayRatio = (float) displayWidth / (float) displayHeight;
				int resultWidth = (displayRatio > ratio) ? displayWidth : (int) (displayHeight * ratio);
				int resultHeight = (displayRatio < ratio) ? displayHeight : (int) (displayWidth / ratio);
				displayWidth = resultWidth;
				displayHeight = resultHeight;
			}
		}

		Log.i("@@@@@@@@@@", "setting size: " + displayWidth + "x" + displayHeight);
		setMeasuredDimension(displayWidth, displayHeight);
	}

	/**
	 * Returns true only when the file exists and the write finishes without an exception. The
	 * nested finally makes close run even if flush throws.
	 */
	private boolean writeScreenMode(String mw) {
		boolean ret = false;
		String tag = "CustomerVideo";
		String mS = "/sys/class/video/screen_mode";
		File f = new File(mS);
		if (!f.exists()) {
			Log.e(tag, "File not found: " + mS);
			return ret;
		}
		try {
			FileWriter fw = new FileWriter(mS);
			BufferedWriter bw = new BufferedWriter(fw, 64);
			try {
				bw.write(mw);
			} finally {
				try {
					bw.flush();
				} finally {
					bw.close();
				}
			}
			Log.e(tag, "Write Success");
			ret = true;
		} catch (Exception e) {
			Log.e(tag, "IO Exception when write: " + mS, e);
			return ret;
		}

		return ret;
	}

}
