/*
 * Lists the reasons a playback session ended, each pairing a string code from getValue with a
 * readable text from getDescription.
 */
package vn.veldetra.its.mytvnet.player;

public enum PlayerExitReason {
	USER_EXIT("1", "Video playing exited"),
	VIDEO_COMPLETED("2", "Video playing completed"),
	VIDEO_ERROR_RETRY("3", "Error playing video, retry time"),
	VIDEO_ERROR("-1", "Error playing video");

	private String value;
	private String description;

	PlayerExitReason(String val, String desc) {
		value = val;
		description = desc;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
