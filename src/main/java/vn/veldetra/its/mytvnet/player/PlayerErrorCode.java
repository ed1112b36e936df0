/*
 * Lists the player error codes, each mapped to the string that getValue returns.
 */
package vn.veldetra.its.mytvnet.player;

public enum PlayerErrorCode {
	NULL(""),
	ERROR_VIDEO_INVALID("-2"),
	ERROR_VIDEO_CONTENT_PROBLEM("-3"),
	ERROR_OTHER("-1");

	private String value;

	PlayerErrorCode(String errorCode) {
		value = errorCode;
	}

	public String getValue() {
		return value;
	}
}
