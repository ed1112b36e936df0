package vn.veldetra.its.utils.udpdiscovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV box found by UDP discovery: its name, its IP address and the TCP port it listens on for a
 * remote control link.
 */
public class DiscoveryServerInfo implements Parcelable {
	public String name;
	public String ip;
	public int port;

	public DiscoveryServerInfo(String name, String ip, int port) {
		this.name = name;
		this.ip = ip;
		this.port = port;
	}

	DiscoveryServerInfo(Parcel in) {
		// Field order must match writeToParcel.
		name = in.readString();
		ip = in.readString();
		port = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(ip);
		dest.writeInt(port);
	}

	public static final Parcelable.Creator<DiscoveryServerInfo> CREATOR = new DiscoveryServerInfoCreator();
}
