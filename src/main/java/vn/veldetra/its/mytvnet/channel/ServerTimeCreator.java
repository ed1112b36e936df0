/*
 * Rebuilds ServerTime objects from a Parcel and makes typed ServerTime arrays for Parcelable use.
 */
package vn.veldetra.its.mytvnet.channel;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerTimeCreator implements Parcelable.Creator<ServerTime> {
	@Override
	public ServerTime[] newArray(int size) {
		return new ServerTime[size];
	}

	@Override
	public ServerTime createFromParcel(Parcel in) {
		return new ServerTime(in);
	}
}
