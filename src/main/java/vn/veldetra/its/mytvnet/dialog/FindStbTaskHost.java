/*
 * Contract for a host that creates, returns and clears the current set-top box discovery task,
 * which reports results to a DeviceListCallback.
 */
package vn.veldetra.its.mytvnet.dialog;

import vn.veldetra.its.mytvnet.main.DeviceDiscoveryTask;
import vn.veldetra.its.mytvnet.main.DeviceListCallback;

public interface FindStbTaskHost {
    public DeviceDiscoveryTask setupNewFindSTBTask(DeviceListCallback callback);
    public void clearCurrentFindSTBTask();
    public DeviceDiscoveryTask getCurrentFindSTBTask();
}
