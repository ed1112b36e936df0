/*
 * Lets the host activity give the byte key under which DeviceListFragment finds its device-list
 * data.
 */
package vn.veldetra.its.mytvnet.profile;

public interface DeviceListDataIds {
	byte getIdDataDeviceList();
}
