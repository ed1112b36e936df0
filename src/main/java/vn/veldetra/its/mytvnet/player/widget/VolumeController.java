/*
 * Adjusts STREAM_MUSIC volume in steps of one twentieth of the stream maximum, never less than 1.
 * The current level is kept in its own field, clamped to 0..max. The first setupAudio call saves
 * the system volume, and out-of-range requests fall back to it. Every write passes flags 0, so no
 * system volume panel is shown.
 */
package vn.veldetra.its.mytvnet.player.widget;

import android.content.Context;
import android.media.AudioManager;

class VolumeController {
	final OverlayChannelController controller;
	private AudioManager audioManager = null;
	private int volume = 0;
	private int savedVolume = -1;
	private int volumeStep = 0;
	private int maxVolume = 0;
	private Context context = null;

	public VolumeController(OverlayChannelController controller, Context context, int newVolume) {
		this.controller = controller;
		this.context = context;

		// Setup audio
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For a maximum of 15, 15 / 20 is 0, so the step becomes 1; a maximum of 40 gives 2.
		volumeStep = maxVolume / 20;
		if (volumeStep == 0) {
			volumeStep = 1;
		}

		setupAudio(newVolume);
	}

	public void setupAudio(int newVolume) {
		// In this class savedVolume is set only here, so it keeps the first reading.
		if (savedVolume == -1) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// 0 is a valid volume here, so the range is 0..maxVolume inclusive.
		if (newVolume >= 0 && newVolume <= maxVolume) {
			volume = newVolume;
		} else {
			volume = savedVolume;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public int MAX_AUDIO_VOLUME() {
		return maxVolume;
	}

	public int getAudioVolume() {
		return volume;
	}

	public void increaseVolume(int delta) {
		if (delta <= 0) {
			delta = volumeStep;
		}

		volume += delta;
		if (volume > maxVolume) {
			volume = maxVolume;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public void decreaseVolume(int delta) {
		if (delta <= 0) {
			delta = volumeStep;
		}

		volume -= delta;
		if (volume < 0) {
			volume = 0;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
