/*
 * Schedule for one day, holding ScheduleItem children in time order together with the day's
 * labels. updateScheduleStatus marks each item as played, playing or upcoming against a given time
 * and tracks the index of the playing item. The selected position is a separate choice and must
 * lie within the child count.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

import java.util.Date;

public final class ScheduleDates extends ItemList {
	
	private byte dateDiff = 0;
	private String dateString = "";
	private String dateOfWeekString = "";
	
	private int currentIndex = -1;
	private int selectedPosition = -1;

	public ScheduleDates(byte dateDiff, String dateString) {
		super(null);
		// Only zero or negative offsets are kept; a positive offset leaves the default 0.
		if (dateDiff <= 0) this.dateDiff = dateDiff;
		setFullDateString(dateString);
	}
	
	/**
	 * Status values: 0 - played, 1 - currently playing, 2 - to be played.
	 * @return true if the current playing item has been changed, false, otherwise.
	 */
	public boolean updateScheduleStatus(Date curTime) {
		boolean itemChanged = false;
		if (curTime != null) {
			// Date.getTime returns milliseconds despite the variable names; both sides use the
			// same unit, so the comparisons still hold.
			long curTimeSec = curTime.getTime();
			int oldCurrentIndex = currentIndex;
			currentIndex = -1;
			
			int count = children.size();
			// Relies on the children being sorted by time: the playing item is the last one that
			// started before curTime, found when the first future item is reached. For example,
			// with items at 8:00, 9:00 and 10:00 and curTime 9:30, 8:00 and 9:00 are first marked
			// played, then on reaching 10:00 index 1 becomes playing and 10:00 becomes upcoming.
			for (int i = 0; i < count; i++) {		
				ScheduleItem scheduleItem = (ScheduleItem) children.get(i);
				if (scheduleItem.getTime() != null) {
					long scheduleTimeSec = scheduleItem.getTime().getTime();
					if (scheduleTimeSec < curTimeSec) {							
						if (i == count - 1) {
							// When every item has already started, the last one counts as playing
							// only if it falls on the same day of the month as curTime.
							if (curTime.getDate() == scheduleItem.getTime().getDate()) {
								currentIndex = i;
								scheduleItem.setScheduleStatus((byte) 1);
							} else {
								scheduleItem.setScheduleStatus((byte) 0);
							}
						} else {
							scheduleItem.setScheduleStatus((byte) 0);
						}
					} else if (scheduleTimeSec == curTimeSec) {
						currentIndex = i;
						scheduleItem.setScheduleStatus((byte) 1);
					} else {
						// This branch never marks index 0 as playing, so if the first item is
						// still upcoming, no item plays.
						if (currentIndex < 0 && i > 0) {
							currentIndex = i - 1;
							((ScheduleItem) children.get(currentIndex)).setScheduleStatus((byte) 1);
						}
						scheduleItem.setScheduleStatus((byte) 2);
					}
				}
			}
			
			itemChanged = (currentIndex != oldCurrentIndex);
		}
		
		return itemChanged;
	}

	public byte getDateDiff() {
		return dateDiff;
	}

	public String getDateString() {
		return dateString;
	}

	public String getDateOfWeekString() {
		return dateOfWeekString;
	}
	
	// Format: "<day of week>;<date>"
	public void setFullDateString(String fullDateString) {
		if (!TextUtils.isEmpty(fullDateString)) {
			String[] arrayStr = fullDateString.split(";");
			// The text before the first ';' becomes the weekday and the text after it the date;
			// for example "A;B" gives weekday "A" and date "B", and anything after a second ';' is
			// dropped.
			dateString = arrayStr[1];
			dateOfWeekString = arrayStr[0];
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public boolean setSelectedPosition(int selectedPosition) {
		boolean isSuccess = false;
		// Only an existing child index is accepted, so once a selection is set it cannot be set
		// back to -1 here.
		if (selectedPosition >= 0 && selectedPosition < children.size()) {
			this.selectedPosition = selectedPosition;
			isSuccess = true;
		}
		return isSuccess;
	}
	
}
