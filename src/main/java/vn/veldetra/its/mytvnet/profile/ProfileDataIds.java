/*
 * Byte keys the host activity supplies for the device-list, device-detail-update and
 * device-removal data objects.
 */
package vn.veldetra.its.mytvnet.profile;

public interface ProfileDataIds {
	byte getIdDataDeviceList();
	byte getIdDataUpdateDeviceDetail();
	byte getIdDataRemoveDevice();
}
