/*
 * Contract a TVOD channel detail fragment uses to read schedule data and server time, store server
 * time, request programme detail, and get package-dialog identifiers.
 */
package vn.veldetra.its.mytvnet.channel;

import java.util.Date;

import vn.veldetra.its.mytvnet.model.ScheduleData;

public interface TvodChannelHost {
	ScheduleData getTVODChannelDetailData();
	long getCurrentServerTimeInMsec();
	void setSavedCurrentServerTime(Date currentServerTime);
	void getTvodProgrammeDetailUrl(String id, String programmeId);
	byte getClickListenerChangePackage();
	String getTagShowPackageListDialog();
}
