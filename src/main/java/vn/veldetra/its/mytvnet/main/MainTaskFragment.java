package vn.veldetra.its.mytvnet.main;

import vn.veldetra.its.mytvnet.network.TaskFragment;

/**
 * Task fragment of MainActivity. Being retained, it also keeps the current set-top-box discovery
 * task across recreation of the activity and its selection dialog.
 */
public class MainTaskFragment extends TaskFragment {
	private DeviceDiscoveryTask findSTBTask = null;

	/**
	 * Creates and stores a new task for the callback; the caller executes it.
	 */
	public DeviceDiscoveryTask setupNewFindSTBTask(DeviceListCallback callback) {
		findSTBTask = new DeviceDiscoveryTask(callback);
		return findSTBTask;
	}

	public DeviceDiscoveryTask getCurrentFindSTBTask() {
		return findSTBTask;
	}

	public void clearCurrentFindSTBTask() {
		findSTBTask = null;
	}
}
