package vn.veldetra.its.mytvnet.player;

public interface PlayerHost {

	/**
	 * The returned value is sent as the second field of remote seek messages.
	 */
	public abstract String getServerPlayerActivityHashCode();

	/**
	 * Formats the given time as a string.
	 *
	 * @param miliseconds time in milliseconds
	 * @return the formatted time string
	 */
	public abstract String getVideoTimeString(long miliseconds);
}
