package vn.veldetra.its.mytvnet.main;

import java.util.ArrayList;

import vn.veldetra.its.utils.udpdiscovery.DiscoveryServerInfo;

/**
 * Receiver of a DeviceDiscoveryTask's results: holds the list of found devices and redraws it.
 */
public interface DeviceListCallback {
	public void setupNewDeviceList();
	public ArrayList<DiscoveryServerInfo> getDeviceList();
	public void refreshDeviceListAdapter();
}
