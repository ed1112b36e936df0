/*
 * Plays one URL in either the platform-backed EnhancedVideoView or the Vitamio software VideoView.
 * onCreateView reads the url and the control, decoder and layout options from the arguments
 * bundle. It tries the hardware layout unless the device is low-end and hardware was not forced,
 * and inflates the Vitamio layout whenever hardware setup reports false. The playback, seek,
 * position and layout methods act on whichever view was set up. Listener objects in this package
 * receive player events and report through the attached BasicPlayerActivity, which can rebuild the
 * fragment with other decoder flags through restartFragment.
 */
package vn.veldetra.its.mytvnet.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.player.widget.EnhancedVideoView;

public class BasePlayerFragment extends Fragment {
	// Config values
	public static float customAspectRatio = 0.0f;
	/**
	 * Preset width/height ratios indexed by videoRatio 0 to 2: index 0 is 4:3 (about 1.333), 1 is
	 * 16:9 (about 1.778), 2 is 8:5 (1.6).
	 */
	private final float[] aspectRatios = new float[] {4.0f / 3.0f,
			16.0f / 9.0f, 8.0f / 5.0f };

	// Data control
	protected EnhancedVideoView hwVideoView = null;
	/**
	 * Created only when useMediaControl is true and the hardware path runs; cleared again if the
	 * fragment falls back to Vitamio.
	 */
	protected MediaController hwMediaController = null;

	/**
	 * Filled only on the fallback path in onCreateView, after the hardware references were
	 * cleared.
	 */
	protected VideoView swVideoView = null;
	protected io.vov.vitamio.widget.MediaController swMediaController = null;

	/**
	 * Assigned in onAttach and used by every listener through the fragment, so it is non-null from
	 * attachment onward.
	 */
	protected BasicPlayerActivity activity = null;

	// Save intent parameters
	String url = "";
	/**
	 * When false, no MediaController of either kind is created and showMediaController does
	 * nothing.
	 */
	boolean useMediaControl = false;

	/**
	 * When true, setupHWVideoView returns false straight away, so onCreateView inflates the
	 * Vitamio layout even after inflating the hardware one.
	 */
	private boolean useSoftwarePlayer = false; // True to force using Vitamio
	/**
	 * Lets the hardware path run on devices that MainApp.isLowDevice reports as low-end.
	 */
	private boolean useHardwarePlayer = false; // Prefer using MediaPlayer for
												// playing video

	boolean videoEnded = false;

	// Video layout config
	byte videoLayout = 1;
	/**
	 * videoLayout (0 to 2, default 1) and videoRatio (-1 to 2, default -1) select the arguments
	 * the two config methods pass to the views; -1 means no preset ratio, so 0.0f is passed.
	 */
	byte videoRatio = -1;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BasicPlayerActivity; any other activity throws
		// ClassCastException here.
		this.activity = (BasicPlayerActivity) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Read intent parameters
		final Bundle args = getArguments();

		if (args != null) {
			// A missing Url becomes an empty string, so setVideoPath and the log lines never get
			// null from this field.
			url = args.getString("MyTVNetBasePlayerFragment:Url") == null ? ""
					: args.getString("MyTVNetBasePlayerFragment:Url");

			useMediaControl = args.getBoolean(
					"MyTVNetBasePlayerFragment:isUsingMediaControl", false);

			useSoftwarePlayer = args.getBoolean(
					"MyTVNetBasePlayerFragment:isUsingSW", false);
			useHardwarePlayer = args.getBoolean(
					"MyTVNetBasePlayerFragment:isUsingHW", false);

			// Read video layout config
			videoLayout = args.getByte("MyTVNetBasePlayerFragment:videoLayout",
					(byte) 1);
			// Out-of-range layouts fall back to 1; for example a stored 5 becomes 1.
			if ((videoLayout < 0) || (videoLayout > 2)) {
				videoLayout = 1;
			}

			videoRatio = args.getByte("MyTVNetBasePlayerFragment:videoRatio",
					(byte) -1);
			// Out-of-range ratios fall back to -1; for example 3 or -2 read from the bundle both
			// become -1.
			if ((videoRatio < -1) || (videoRatio > 2)) {
				videoRatio = -1;
			}
		}

		// Try using MediaPlayer
		boolean usingHW = false;

		// Placeholder only: one of the two branches below always inflates a layout and replaces
		// it, because the fallback runs whenever usingHW stays false.
		View mainView = new View(activity);

		// The hardware path runs on any device not reported as low-end, or on a low-end one when
		// the isUsingHW argument forced it.
		if (!MainApp.isLowDevice() || isUsingHardware()) {
			mainView = inflater.inflate(getHWLayoutId(), container, false);
			hwVideoView = (EnhancedVideoView) mainView
					.findViewById(getHWVideoViewId());

			// A false result means the view was not found or the software player was requested,
			// which sends control to the Vitamio branch.
			usingHW = setupHWVideoView();
		}

		// Fallback to Vitamio if can not use MediaPlayer
		if (!usingHW) {
			// Dropping the hardware references keeps showMediaController, seekTo, pause and the
			// config methods from touching the discarded view.
			hwVideoView = null;
			hwMediaController = null;

			mainView = inflater.inflate(getSWLayoutId(), container, false);

			swVideoView = (VideoView) mainView.findViewById(getSWVideoViewId());

			// The result is not checked; when the Vitamio library check fails, the activity shows
			// its error dialog and exits.
			setupSWVideoView();
		}

		return mainView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loading indicator stays until a prepared or buffering-end listener calls
		// dismissAllDialogs.
		activity.showLoading(true, -1);
	}

	@Override
	public void onResume() {
		if (hwVideoView != null) {
			// These lifecycle callbacks act only on hwVideoView.
			hwVideoView.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (hwVideoView != null) {
			hwVideoView.suspend();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (hwVideoView != null) {
			hwVideoView.stopPlayback();
		}
		super.onDestroy();
	}

	// Used for show MediaController
	public void showMediaController() {
		// The hardware controller takes priority; the Vitamio one is shown only when no hardware
		// controller exists.
		if (useMediaControl) {
			if (hwMediaController != null) {
				hwMediaController.show();
			} else if (swMediaController != null) {
				swMediaController.show();
			}
		}
	}

	public boolean isUsingHardware() {
		return useHardwarePlayer;
	}

	public void seekTo(final int pos) {
		// Negative positions are clamped, so seekTo(-500) seeks to 0; the loading indicator shown
		// first is dismissed by the Vitamio seek-complete listener or by the hardware buffering
		// and prepared listeners.
		final int seekPos = pos < 0 ? 0 : pos;

		if (hwVideoView != null) {
			activity.showLoading(true, -1);
			hwVideoView.seekTo(seekPos);
		}
		if (swVideoView != null) {
			activity.showLoading(true, -1);
			swVideoView.seekTo(seekPos);
		}
	}

	public void pause() {
		if (hwVideoView != null) {
			hwVideoView.pause();
		}
		if (swVideoView != null) {
			swVideoView.pause();
		}
	}

	/**
	 * start() continues from the paused position rather than restarting the stream.
	 */
	public void resume() {
		if (hwVideoView != null) {
			hwVideoView.start();
		}
		if (swVideoView != null) {
			swVideoView.start();
		}
	}

	/**
	 * Returns false when neither view exists, for example before onCreateView.
	 */
	public boolean isPlaying() {
		if (hwVideoView != null) {
			return hwVideoView.isPlaying();
		} else if (swVideoView != null) {
			return swVideoView.isPlaying();
		}

		return false;
	}

	/**
	 * Configures controller, listeners and layout on the hardware view and starts playback;
	 * returns true once that view was set up and false when it is missing or the software player
	 * was requested.
	 */
	protected boolean setupHWVideoView() {
		boolean usingHW = false;

		if ((hwVideoView != null) && !useSoftwarePlayer) {
			Log.d("MyTVNetBasePlayerFragment", "setupHWVideoView:playing link'"
					+ url + "'");

			// Create standard mediaController
			if (useMediaControl) {
				hwMediaController = new MediaController(activity);

				hwVideoView.setMediaController(hwMediaController);
			}

			// Keeps the screen from sleeping while this view is attached.
			hwVideoView.setKeepScreenOn(true);

			// Set listeners
			hwVideoView.setOnInformationListener(new HwInfoListener(this));

			// The prepared listener dismisses dialogs, reports the duration and starts the player;
			// the error listener, and the completion listener when no progress was made, rebuild
			// the fragment in software mode.
			hwVideoView.setOnPreparedListener(new HwPreparedListener(this));

			hwVideoView.setOnVideoSizeChangedListener(new HwVideoSizeListener(
					this));

			hwVideoView.setOnErrorListener(new HwErrorListener(this));

			hwVideoView
					.setOnCompletionListener(new HwCompletionListener(this));

			// If configuring, setting the path or starting throws, the activity is asked to
			// rebuild the fragment with software forced and hardware off, keeping url, control and
			// layout settings.
			try {
				// Set video orientation and aspect ratio here
				configHWVideoLayoutAndRatio(false);

				// Trying to play and get the result if possible
				hwVideoView.setVideoPath(url);

				hwVideoView.requestFocus();
				hwVideoView.start();
			} catch (final Exception e) {
				// This is error, just fall back for other components
				restartFragment(url, useMediaControl, true, false,
						videoLayout, videoRatio);
			}

			usingHW = true;
		}

		return usingHW;
	}

	protected boolean setupSWVideoView() {
		boolean usingSW = false;

		// When the Vitamio libraries are not ready, usingSW stays false and nothing is set up on
		// swVideoView.
		if (!LibsChecker.checkVitamioLibs(activity)) {
			activity.showErrorDialogAndExit(R.string.errormsg_vitamio_error);

			// All is fail, exit now
		} else if (swVideoView != null) {
			Log.d("MyTVNetBasePlayerFragment", "setupSWVideoView:playing link'"
					+ url + "'");

			swVideoView.setVideoQuality(16);

			// Create standard mediaController
			if (useMediaControl) {
				swMediaController = new io.vov.vitamio.widget.MediaController(
						activity);

				swVideoView.setMediaController(swMediaController);
			}

			swVideoView.setKeepScreenOn(true);

			// Set listeners
			swVideoView.setOnInfoListener(new SwInfoListener(this));

			// The prepared listener starts the player; the seek-complete listener dismisses the
			// loading indicator that seekTo shows.
			swVideoView.setOnPreparedListener(new SwPreparedListener(this));

			swVideoView.setOnErrorListener(new SwErrorListener(this));

			swVideoView
					.setOnSeekCompleteListener(new SwSeekCompleteListener(this));

			swVideoView.setOnCompletionListener(new SwCompletionListener(this));

			// Set video orientation and aspect ratio here
			configSWVideoLayoutAndRatio(false);

			// Trying to play and get the result if possible
			swVideoView.setVideoPath(url);

			swVideoView.requestFocus();
			// Playback begins here; the layout was applied with isImmediate false just before the
			// path was set.
			swVideoView.start();

			usingSW = true;
		}

		return usingSW;
	}

	/**
	 * Orientation decides which layout code each view gets, so both views are re-laid out at once
	 * on every configuration change.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Re-apply video layout for the new configuration
		configAllLayouts(true);

		super.onConfigurationChanged(newConfig);
	}

	// Video layout adjusting methods
	public void configVideoLayoutAndRatio(final byte videoLayout,
			final byte videoRatio) {
		// Out-of-range values are ignored and the previous value kept, unlike onCreateView which
		// resets to defaults; configVideoLayoutAndRatio((byte) 5, (byte) 0) keeps the layout and
		// selects the 4:3 ratio.
		if ((videoLayout >= 0) && (videoLayout <= 2)) {
			this.videoLayout = videoLayout;
		}
		if ((videoRatio >= -1) && (videoRatio <= 2)) {
			this.videoRatio = videoRatio;
		}

		// Adjust immediate
		configAllLayouts(true);
	}

	// Video layout adjusting methods
	private void configAllLayouts(final boolean isImmediate) {
		// Each method returns early when its view is null, so calling both is harmless.
		configHWVideoLayoutAndRatio(isImmediate);
		configSWVideoLayoutAndRatio(isImmediate);
	}

	/**
	 * In landscape, layout 0 passes code 1 with a ratio, layout 1 code 2 with 0.0f, layout 2 code
	 * 3 with a ratio and any other value code 1 with 0.0f; in portrait, code 1 with a ratio
	 * regardless of layout. isImmediate picks setVideoLayout over setLayoutAndRatio. Example:
	 * landscape, layout 2, ratio 1 gives code 3 with 16/9.
	 */
	protected void configSWVideoLayoutAndRatio(final boolean isImmediate) {
		if (swVideoView != null) {
			// Set video orientation and aspect ratio here
			final Configuration config = getResources().getConfiguration();

			// Set layout and ratio fo current video
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (videoLayout) {
				case 0:
					// The static customAspectRatio is used only when videoRatio is -2 and the
					// ratio is not negative.
					if ((videoRatio == -2) && (customAspectRatio >= 0)) {
						// This is custom ratio
						if (isImmediate) {
							swVideoView.setVideoLayout(1, customAspectRatio);
						} else {
							swVideoView.setLayoutAndRatio(1, customAspectRatio);
						}
					} else if ((videoRatio >= 0)
							&& (videoRatio < aspectRatios.length)) {
						// Reached for ratio indexes 0 to 2; videoRatio -1 falls to the 0.0f branch
						// below.
						if (isImmediate) {
							swVideoView.setVideoLayout(1,
									aspectRatios[videoRatio]);
						} else {
							swVideoView.setLayoutAndRatio(1,
									aspectRatios[videoRatio]);
						}
					} else {
						if (isImmediate) {
							swVideoView.setVideoLayout(1, 0.0f);
						} else {
							swVideoView.setLayoutAndRatio(1, 0.0f);
						}
					}
					return;
				case 1:
					if (isImmediate) {
						swVideoView.setVideoLayout(2, 0.0f);
					} else {
						swVideoView.setLayoutAndRatio(2, 0.0f);
					}
					return;
				case 2:
					if ((videoRatio == -2) && (customAspectRatio >= 0)) {
						// This is custom ratio
						if (isImmediate) {
							swVideoView.setVideoLayout(3, customAspectRatio);
						} else {
							swVideoView.setLayoutAndRatio(3, customAspectRatio);
						}
					} else if ((videoRatio >= 0)
							&& (videoRatio < aspectRatios.length)) {
						if (isImmediate) {
							swVideoView.setVideoLayout(3,
									aspectRatios[videoRatio]);
						} else {
							swVideoView.setLayoutAndRatio(3,
									aspectRatios[videoRatio]);
						}
					} else {
						if (isImmediate) {
							swVideoView.setVideoLayout(3, 0.0f);
						} else {
							swVideoView.setLayoutAndRatio(3, 0.0f);
						}
					}
					return;
				default:
					if (isImmediate) {
						swVideoView.setVideoLayout(1, 0.0f);
					} else {
						swVideoView.setLayoutAndRatio(1, 0.0f);
					}
				}
			} else {
				if ((videoRatio == -2) && (customAspectRatio >= 0)) {
					// This is custom ratio
					if (isImmediate) {
						swVideoView.setVideoLayout(1, customAspectRatio);
					} else {
						swVideoView.setLayoutAndRatio(1, customAspectRatio);
					}
				} else if ((videoRatio >= 0)
						&& (videoRatio < aspectRatios.length)) {
					if (isImmediate) {
						swVideoView.setVideoLayout(1,
								aspectRatios[videoRatio]);
					} else {
						swVideoView.setLayoutAndRatio(1,
								aspectRatios[videoRatio]);
					}
				} else {
					if (isImmediate) {
						swVideoView.setVideoLayout(1, 0.0f);
					} else {
						swVideoView.setLayoutAndRatio(1, 0.0f);
					}
				}
			}
		}
	}

	/**
	 * Same selection as the Vitamio method but with byte codes 0, 1 and 2, and 0 in the default
	 * case and in portrait. Example: portrait, ratio 0, immediate gives setVideoLayout((byte) 0,
	 * 4/3).
	 */
	protected void configHWVideoLayoutAndRatio(final boolean isImmediate) {
		if (hwVideoView != null) {
			// Set video orientation and aspect ratio here
			final Configuration config = getResources().getConfiguration();

			// Set layout and ratio fo current video
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (videoLayout) {
				case 0:
					if ((videoRatio == -2) && (customAspectRatio >= 0)) {
						// This is custom ratio
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 0,
									customAspectRatio);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 0,
									customAspectRatio);
						}
					} else if ((videoRatio >= 0)
							&& (videoRatio < aspectRatios.length)) {
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 0,
									aspectRatios[videoRatio]);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 0,
									aspectRatios[videoRatio]);
						}
					} else {
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 0, 0.0f);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 0, 0.0f);
						}
					}
					return;
				case 1:
					if (isImmediate) {
						hwVideoView.setVideoLayout((byte) 1, 0.0f);
					} else {
						hwVideoView.setLayoutAndRatio((byte) 1, 0.0f);
					}
					return;
				case 2:
					if ((videoRatio == -2) && (customAspectRatio >= 0)) {
						// This is custom ratio
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 2,
									customAspectRatio);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 2,
									customAspectRatio);
						}
					} else if ((videoRatio >= 0)
							&& (videoRatio < aspectRatios.length)) {
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 2,
									aspectRatios[videoRatio]);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 2,
									aspectRatios[videoRatio]);
						}
					} else {
						if (isImmediate) {
							hwVideoView.setVideoLayout((byte) 2, 0.0f);
						} else {
							hwVideoView.setLayoutAndRatio((byte) 2, 0.0f);
						}
					}
					return;
				default:
					if (isImmediate) {
						hwVideoView.setVideoLayout((byte) 0, 0.0f);
					} else {
						hwVideoView.setLayoutAndRatio((byte) 0, 0.0f);
					}
				}
			} else {
				if ((videoRatio == -2) && (customAspectRatio >= 0)) {
					// This is custom ratio
					if (isImmediate) {
						hwVideoView.setVideoLayout((byte) 0,
								customAspectRatio);
					} else {
						hwVideoView.setLayoutAndRatio((byte) 0,
								customAspectRatio);
					}
				} else if ((videoRatio >= 0)
						&& (videoRatio < aspectRatios.length)) {
					if (isImmediate) {
						hwVideoView.setVideoLayout((byte) 0,
								aspectRatios[videoRatio]);
					} else {
						hwVideoView.setLayoutAndRatio((byte) 0,
								aspectRatios[videoRatio]);
					}
				} else {
					if (isImmediate) {
						hwVideoView.setVideoLayout((byte) 0, 0.0f);
					} else {
						hwVideoView.setLayoutAndRatio((byte) 0, 0.0f);
					}
				}
			}
		}
	}

	/**
	 * Returns the position in milliseconds; any exception from the player is printed and 0
	 * returned, and 0 is also returned when no view exists, which HwCompletionListener treats as
	 * no progress.
	 */
	public long getCurrentTime() {
		try {
			if (hwVideoView != null) {
				return hwVideoView.getCurrentPosition();
			} else if (swVideoView != null) {
				return swVideoView.getCurrentPosition();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Subclasses can override these four getters; the view ids must resolve to an
	 * EnhancedVideoView and a Vitamio VideoView, or the casts in onCreateView fail.
	 */
	protected int getHWLayoutId() {
		return R.layout.fragment_basic_hw_player;
	}

	protected int getHWVideoViewId() {
		return R.id.hardware_player_video;
	}

	protected int getSWLayoutId() {
		return R.layout.fragment_basic_sw_player;
	}

	protected int getSWVideoViewId() {
		return R.id.vitamio_player_video;
	}

	/**
	 * Only forwards to the activity; this fragment does not tear itself down here.
	 */
	protected void restartFragment(final String url,
			final boolean useMediaControl, final boolean useSoftware,
			final boolean useHardware, final byte videoLayout,
			final byte videoRatio) {
		// Restart playback as Software playback if must
		activity.restartPlayerFragment(url, useMediaControl, useSoftware,
				useHardware, videoLayout, videoRatio);
	}
}
