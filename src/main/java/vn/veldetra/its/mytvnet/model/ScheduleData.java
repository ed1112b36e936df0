package vn.veldetra.its.mytvnet.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.DateUtils;

/**
 * Schedule data
 */
public final class ScheduleData extends ItemList {
	private String name = "";
	private String thumbnail = "";
	private String mfCode = "";
	private Date serverTime = null;
	private byte maxTVODDays = 0;
	private byte tvodDays = 0;
	private String scheduleTitle = "";
	private String scheduleTime = "";
	
	public ScheduleData() {
		// No id and no date entries.
		super(null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param id	channel ID
	 */
	public ScheduleData(String id, String name, String thumbnail, String mfCode, 
			byte maxTVODDays, byte tvodDays,
			Date serverTime, String schTitle, String schTime) {
		super(id);

		this.name = (name == null) ? "" : name; 
		this.thumbnail = (thumbnail == null) ? "" : thumbnail; 
		this.mfCode = (mfCode == null) ? "" : mfCode;
		// A maxTVODDays of 0 or less becomes 0. A tvodDays below 0 or above the maximum becomes 0.
		this.maxTVODDays = (maxTVODDays <= 0) ? 0 : maxTVODDays;
		this.tvodDays = (tvodDays < 0 || tvodDays > maxTVODDays) ? 0 : tvodDays;
		this.serverTime = serverTime;
		this.scheduleTitle = (schTitle == null) ? "" : schTitle; 
		this.scheduleTime = (schTime == null) ? "" : schTime;

		ScheduleDates child = null;
		// Adds one entry per day back from today. maxTVODDays 3 gives offsets 0, -1 and -2, while
		// 0 or less adds none. Because the bound is never below -126, the byte counter never
		// wraps.
		for (byte i=0; i>=(1-maxTVODDays); i--) {
			// Without serverTime the date string is null until setServerTime refreshes it.
			child = new ScheduleDates(i, formatDate("dd/MM/yyyy", i, true));
			this.addToList(child);
		}
	}

	/**
	 * Constructor without server time and schedule info
	 * 
	 * @param id	channel ID
	 */
	public ScheduleData(String id, String name, String thumbnail, String mfCode, byte maxTVODDays, byte tvodDays) {
		this(id, name, thumbnail, mfCode, maxTVODDays, tvodDays, null, null, null);
	}
	
	/**
	 * Reset to new channel data
	 */
	public void resetToNewData(String id, String name, String thumbnail, String mfCode, byte maxTVODDays, byte tvodDays) {
		this.id = (id == null) ? "" : id; 
		this.name = (name == null) ? "" : name; 
		this.thumbnail = (thumbnail == null) ? "" : thumbnail; 
		this.mfCode = (mfCode == null) ? "" : mfCode;
		this.maxTVODDays = (maxTVODDays <= 0) ? 0 : maxTVODDays;
		this.tvodDays = (tvodDays < 0 || tvodDays > maxTVODDays) ? 0 : tvodDays;
		// Clearing the time leaves the rebuilt entries with null date strings until setServerTime
		// is called again.
		this.serverTime = null;
		scheduleTime = "";
		scheduleTitle = "";

		this.clearList();
		ScheduleDates child;
		for (byte i=0; i>=(1-maxTVODDays); i--) {
			child = new ScheduleDates(i, formatDate("dd/MM/yyyy", i, true));
			this.addToList(child);
		}
	}

	/**
	 * Format the server date shifted by diffDate days
	 * 
	 * @param pattern		output format date string
	 * @param diffDate		different from current date
	 */
	private String formatDate(String pattern, byte diffDate, boolean addDayOfWeek) {
		// Returns null when serverTime is unset, and callers store that as-is.
		if ( serverTime == null )
			return null;
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.serverTime);
		cal.add(Calendar.DATE, diffDate);
		String rs = "";
		// The result is "<day label>;<date>". Offset 0 is labelled with the today string, and
		// other offsets with the weekday name.
		if (addDayOfWeek) {
			if (diffDate == 0) {
				rs = MainApp.getResource().getString(R.string.today) + ";";
			}
			else {
				switch (cal.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					rs = MainApp.getResource().getString(R.string.sunday) + ";";
					break;
				case Calendar.MONDAY:
					rs = MainApp.getResource().getString(R.string.monday) + ";";
					break;
				case Calendar.TUESDAY:
					rs = MainApp.getResource().getString(R.string.tuesday) + ";";
					break;
				case Calendar.WEDNESDAY:
					rs = MainApp.getResource().getString(R.string.wednesday) + ";";
					break;
				case Calendar.THURSDAY:
					rs = MainApp.getResource().getString(R.string.thursday) + ";";
					break;
				case Calendar.FRIDAY:
					rs = MainApp.getResource().getString(R.string.friday) + ";";
					break;
				case Calendar.SATURDAY:
					rs = MainApp.getResource().getString(R.string.saturday) + ";";
					break;
				}
			}
		}
		
		return rs + DateUtils.convertDateToString(pattern, cal.getTime());
	}
	
	/**
	 * Parse server time in yyyy-MM-dd HH:mm:ss format
	 * 
	 * @param serverTime	current server time text
	 */
	public static Date convertServerTime(final String serverTime) {
		return DateUtils.convertDateTimeStringToDate("yyyy-MM-dd HH:mm:ss", serverTime);
	}

	/**
	 * Set server time and refresh date strings
	 * 
	 * @param pattern		server time format
	 * @param serverTime	current server time text
	 */
	public void setServerTime(String pattern, String serverTime) {
		this.serverTime = DateUtils.convertDateTimeStringToDate(pattern, serverTime);
		refreshDateStrings();
	}

	/**
	 * Set server time in yyyy-MM-dd HH:mm:ss format and refresh date strings
	 * 
	 * @param serverTime	current server time text
	 */
	public void setServerTime(String serverTime) {
		this.setServerTime("yyyy-MM-dd HH:mm:ss", serverTime);
	}
	
	public String getName() { return name; }
	public String getThumbnail() { return thumbnail; }
	public String getMfCode() { return mfCode; }
	public Date getServerTime() { return serverTime; }
	public byte getMaxTVODDays() { return maxTVODDays; }
	public byte getTVODDays() { return tvodDays; }
	public String getScheduleTitle() { return scheduleTitle; }
	public String getScheduleTime() { return scheduleTime; }

	/**
	 * Refresh date strings of all ScheduleDates children
	 */
	private void refreshDateStrings() {
		// Raw cast: every child must be a ScheduleDates, as the constructors and resetToNewData
		// add.
		for (ScheduleDates child : (List<ScheduleDates>) (List) this.children) {
			child.setFullDateString(formatDate("dd/MM/yyyy", child.getDateDiff(), true));
		}
	}
}
