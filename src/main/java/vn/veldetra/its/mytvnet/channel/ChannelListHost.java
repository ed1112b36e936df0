/*
 * Callbacks a channel list fragment needs from its host: starting live playback with channel
 * metadata, and supplying dialog and data identifiers.
 */
package vn.veldetra.its.mytvnet.channel;

public interface ChannelListHost {
	void playLiveChannel(String channelId, String name, String imageUrl, String imfCode,
			byte maxTVODDays, byte tvodDays, int maxTSTVs, int tstvs);
	boolean isShowLoadingDialogWhenGetChannelList();
	byte getIdDataChannelList();
	byte getClickListenerChangePackage();
	String getTagShowPackageListDialog();
}
