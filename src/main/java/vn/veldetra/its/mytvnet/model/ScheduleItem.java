/*
 * Holds one programme title and its time, parsed from text with a pattern that defaults to
 * yyyy-MM-dd HH:mm and formatted back on request. If parsing yields null, every string getter
 * returns an empty string.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.Date;

import vn.veldetra.its.utils.DateUtils;

/**
 * Data Model for TVOD Programme Schedule item
 */
public final class ScheduleItem extends BaseData {
	
	private String title = "";
	private Date time = null;
	private byte scheduleStatus = -1;
	
	public ScheduleItem(String title, String timeString, String pattern) {
		super(null);
		this.title = (title == null) ? "" : title;
		this.time = DateUtils.convertDateTimeStringToDate(pattern, timeString);
	}

	public ScheduleItem(String title, String timeString) {
		this(title, timeString, "yyyy-MM-dd HH:mm");
	}

	public String getTitle() { return title; }

	public Date getTime() { return time; }

	public String getDateTimeString(String pattern) {
		return (time == null) ? "" : DateUtils.convertDateToString(pattern, time);
	}

	public String getDateTimeString() {
		return getDateTimeString("yyyy-MM-dd HH:mm");
	}

	public String getTimeString() {
		return getDateTimeString("HH:mm");
	}

	public byte getScheduleStatus() { return scheduleStatus; }
	public void setScheduleStatus(byte newStatus) {
		// Only values from -1 to 2 are stored, and any other value leaves the status unchanged.
		// New items start at -1.
		if (newStatus >= -1 && newStatus <= 2)
			scheduleStatus = newStatus;
	}
}
