package vn.veldetra.its.mytvnet.tcpconnection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of the TV this phone controls, from the TV's handshake reply. While set, requests go
 * out under these values instead of the phone's own session.
 */
public class RemoteUserInfo implements Parcelable {
	public String memberId;
	public String deviceId;
	public int deviceType;
	public String manufacturerId;
	public int appVersion;

	public RemoteUserInfo(String memberId, String deviceId, int deviceType, String manufacturerId, int appVersion) {
		this.memberId = memberId;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.manufacturerId = manufacturerId;
		this.appVersion = appVersion;
	}

	RemoteUserInfo(Parcel in) {
		// Field order must match writeToParcel.
		memberId = in.readString();
		deviceId = in.readString();
		deviceType = in.readInt();
		manufacturerId = in.readString();
		appVersion = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberId);
		dest.writeString(deviceId);
		dest.writeInt(deviceType);
		dest.writeString(manufacturerId);
		dest.writeInt(appVersion);
	}

	public static final Parcelable.Creator<RemoteUserInfo> CREATOR = new RemoteUserInfoCreator();
}
