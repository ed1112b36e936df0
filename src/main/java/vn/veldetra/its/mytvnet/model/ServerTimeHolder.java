package vn.veldetra.its.mytvnet.model;

import java.util.Date;

import vn.veldetra.its.utils.DateUtils;

/**
 * Item list holding the server time
 */
public final class ServerTimeHolder extends ItemList {
	/**
	 * Null until setServerTime is called.
	 */
	private Date serverTime = null;
	
	/**
	 * Public function
	 * Call this function after call Constructor to init server time
	 * 
	 * @param pattern		server time format
	 * @param serverTime	current server time text
	 */
	public void setServerTime(String pattern, String serverTime) {
		this.serverTime = DateUtils.convertDateTimeStringToDate(pattern, serverTime);
	}

	/**
	 * Set server time in yyyy-MM-dd HH:mm:ss format
	 * 
	 * @param serverTime	current server time text
	 */
	public void setServerTime(String serverTime) {
		this.setServerTime("yyyy-MM-dd HH:mm:ss", serverTime);
	}
	
	public Date getServerTime() { return serverTime; }
}
