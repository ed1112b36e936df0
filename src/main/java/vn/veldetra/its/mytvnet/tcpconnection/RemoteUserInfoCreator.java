/*
 * Rebuilds RemoteUserInfo objects from a Parcel through their Parcel constructor, and makes typed
 * arrays for them.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteUserInfoCreator implements Parcelable.Creator<RemoteUserInfo> {

	@Override
	public RemoteUserInfo createFromParcel(Parcel source) {
		return new RemoteUserInfo(source);
	}

	@Override
	public RemoteUserInfo[] newArray(int size) {
		return new RemoteUserInfo[size];
	}

}
