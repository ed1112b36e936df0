/*
 * Parcelable creator that rebuilds DiscoveryServerInfo objects from a Parcel and allocates typed
 * arrays for them.
 */
package vn.veldetra.its.utils.udpdiscovery;

import android.os.Parcel;
import android.os.Parcelable;

final class DiscoveryServerInfoCreator implements Parcelable.Creator<DiscoveryServerInfo> {
    @Override
    public DiscoveryServerInfo createFromParcel(Parcel source) {
        return new DiscoveryServerInfo(source);
    }

    @Override
    public DiscoveryServerInfo[] newArray(int size) {
        return new DiscoveryServerInfo[size];
    }
}
