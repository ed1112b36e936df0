package vn.veldetra.its.mytvnet.model;

import java.util.ArrayList;

/**
 * Class to process remote list displayed in UI
 */
public class RemoterList extends ArrayList<String> {

	/**
	 * Find remote by deviceId
	 * @param deviceId
	 * @return index of found remote
	 */
	public int getChildIndexFromDeviceId(String deviceId) {
		// The search runs from the end, so the last match wins. Returns -1 for a null id or when
		// nothing matches.
		int i = -1;

		if (deviceId != null) {
			for (i=(this.size() - 1); i>=0; i--) {
				RemoterData data = new RemoterData(this.get(i));
				if (data.deviceId.equals(deviceId))
					return i;
			}
			i = -1;
		}

		return i;
	}

	/**
	 * Find remote by remote code
	 * @param remoteData
	 * @return index of found remote
	 */
	public int getSavedRemoterIndex(RemoterData remoteData) {
		int i = -1;

		if (remoteData != null) {
			RemoterData currentData = null;
			// Matches on remoterCode only. Returns -1 for null input or when nothing matches.
			for (i = (this.size() - 1); i >= 0; i--) {
				currentData = new RemoterData(this.get(i));
				if (currentData.remoterCode.equals(remoteData.remoterCode))
					return i;
			}
			i = -1;
		}

		return i;
	}

}
