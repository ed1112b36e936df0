/*
 * Shows a timeline for playback on another host: start time, current time, seek bar and end time,
 * all fed by updateTime calls. seekbarStatus holds the mode: 0 hides the controls until usable
 * times arrive, 1 shows and updates them, and 2 suspends updates of the timer and seek bar. Times
 * are formatted through the activity, which must implement PlayerHost because onActivityCreated
 * casts to it. Start and end come from the arguments on first creation and from saved state after
 * that.
 */
package vn.veldetra.its.mytvnet.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.R;

public class VideoRemoterFragment extends Fragment {
	private TextView startTimeText = null;
	private SeekBar seekBar = null;
	TextView timerText = null;
	private TextView endTimeText = null;

	PlayerHost host = null;

	long startTime = 0;
	/**
	 * -1 means the end is unknown, so onActivityCreated leaves the end label as inflated.
	 */
	long endTime = -1;

	/**
	 * 0 hidden, 1 active, 2 updates suspended; saved as 1 when it is 2.
	 */
	byte seekbarStatus = 0;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Read intent parameters
		if (savedInstanceState != null) {
			startTime = savedInstanceState.getLong(
					"VideoRemoterFragment:mStartTime", 0);

			endTime = savedInstanceState.getLong(
					"VideoRemoterFragment:mEndTime", -1);

			// getByte without a default yields 0 for a missing key, so the controls start hidden.
			seekbarStatus = savedInstanceState
					.getByte("VideoRemoterFragment:mSeekbarStatus");
		} else {
			final Bundle args = getArguments();

			if (args != null) {
				startTime = args.getLong("VideoRemoterFragment:mStartTime", 0);

				endTime = args.getLong("VideoRemoterFragment:mEndTime", -1);
			}
		}

		final View mainView = inflater.inflate(R.layout.fragment_video_remoter,
				container, false);

		// Seek bar
		seekBar = (SeekBar) mainView.findViewById(R.id.player_seeker);
		seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

		// Video timer
		startTimeText = (TextView) mainView.findViewById(R.id.start_time_txt);

		timerText = (TextView) mainView.findViewById(R.id.timer_txt);

		endTimeText = (TextView) mainView.findViewById(R.id.end_time_txt);

		return mainView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host is set here, after onCreateView, so updateTime calls before this return false
		// through the caught exception.
		host = (PlayerHost) getActivity();

		// Show initial time range
		startTimeText.setText(host.getVideoTimeString(startTime));

		// A negative end leaves the end label untouched.
		if (endTime >= 0) {
			endTimeText.setText(host.getVideoTimeString(endTime));
		}

		// Hide seekbar until a time range is received
		if (seekbarStatus == 0) {
			// Status 0 hides all four views; a restored status of 1 leaves them as inflated.
			disableSeekbar();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save data
		outState.putLong("VideoRemoterFragment:mStartTime", startTime);

		outState.putLong("VideoRemoterFragment:mEndTime", endTime);

		// If the user request seeking earlier and stored state in the middle of
		// seeking
		// => return to mode enable control
		if (seekbarStatus == 2) {
			// A restored fragment must not stay stuck with updates suspended, so status 2 is saved
			// as 1.
			seekbarStatus = 1;
		}

		outState.putByte("VideoRemoterFragment:mSeekbarStatus", seekbarStatus);
	}

	/**
	 * Returns false when hostId differs from the host's hash code string, when either is missing,
	 * or when status 0 cannot be left; a non-numeric time or percent throws NumberFormatException
	 * to the caller.
	 */
	public boolean updateTime(final String hostId, final String startTime_,
			final String currentTime, final String percent,
			final String endTime_) {
		try {
			if (!hostId.equals(host.getServerPlayerActivityHashCode())) {
				return false;
			}
		} catch (final Exception e) {
			e.printStackTrace();

			return false;
		}

		// Both times must be positive to enable the controls: startTime_ "0" resets start to 0 and
		// returns false, and endTime_ "-5" stores 0 and returns false after the start label was
		// already updated.
		if (seekbarStatus == 0) {
			// Check and active seekbar if it needed
			startTime = Long.parseLong(startTime_);

			if (startTime <= 0) {
				startTime = 0;

				return false;
			} else {
				startTimeText
						.setText(host.getVideoTimeString(startTime));
			}

			endTime = Long.parseLong(endTime_);

			if (endTime <= 0) {
				endTime = 0;

				return false;
			} else {
				endTimeText.setText(host.getVideoTimeString(endTime));
			}

			// Enable components (store to local values)
			seekbarStatus = 1;

			startTimeText.setVisibility(View.VISIBLE);
			endTimeText.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
		}

		// Update data
		if (seekbarStatus != 2) {
			// percent is passed to setProgress unchanged, so its range must match the seek bar's
			// maximum.
			timerText.setText(host.getVideoTimeString(Long
					.parseLong(currentTime)));
			seekBar.setProgress(Integer.parseInt(percent));
		}

		return true;
	}

	/**
	 * This overload enables the controls without checking the start, keeps the stored startTime
	 * and resets endTime to -1 so the block at the end reads endTime_ in the same call.
	 */
	public boolean updateTime(final String hostId, final String currentTime,
			final String percent, final String endTime_) {
		try {
			// Apply only updates from the controlled host
			if (!hostId.equals(host.getServerPlayerActivityHashCode())) {
				return false;
			}
		} catch (final Exception e) {
			e.printStackTrace();

			return false;
		}

		if (seekbarStatus == 0) {
			// Enable components
			seekbarStatus = 1;

			startTimeText.setVisibility(View.VISIBLE);
			endTimeText.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);

			startTimeText.setText(host.getVideoTimeString(startTime));

			endTime = -1;
		}

		// Update data
		if (seekbarStatus != 2) {
			timerText.setText(host.getVideoTimeString(Long
					.parseLong(currentTime)));
			seekBar.setProgress(Integer.parseInt(percent));
		}

		// Set endTime if endTime is not set
		if (endTime <= 0) {
			endTime = Long.parseLong(endTime_);
			if (endTime < 0) {
				endTime = 0;
			}

			endTimeText.setText(host.getVideoTimeString(endTime));
		}

		return true;
	}

	/**
	 * INVISIBLE keeps the views' layout space, so the screen does not shift when they reappear.
	 */
	public void disableSeekbar() {
		seekbarStatus = 0;

		startTimeText.setVisibility(View.INVISIBLE);
		endTimeText.setVisibility(View.INVISIBLE);
		timerText.setVisibility(View.INVISIBLE);
		seekBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Times are restored only when arguments exist; the end label is cleared, while the start
	 * label keeps its text until the next update.
	 */
	public void resetToInit() {
		// Disable components
		disableSeekbar();

		final Bundle args = getArguments();
		if (args != null) {
			startTime = args.getLong("VideoRemoterFragment:mStartTime", 0);

			endTime = args.getLong("VideoRemoterFragment:mEndTime", -1);
		}

		// Reset titles
		endTimeText.setText("");
	}
}
