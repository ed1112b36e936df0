/*
 * Public mutable holder that pairs a server Date with an elapsed-time reading for a player
 * activity; both start unset (null and 0).
 */
package vn.veldetra.its.mytvnet.channel;

import java.util.Date;

public class PlaybackTimestamps {
	final ChannelPlayerActivity activity;
	public Date serverTime;
	public long elapsedTime;
	
	public PlaybackTimestamps(ChannelPlayerActivity activity) {
		this.activity = activity;
		serverTime = null;
		elapsedTime = 0;
	}
}
