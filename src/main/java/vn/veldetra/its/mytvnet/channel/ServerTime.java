/*
 * Holds a server clock snapshot: the server date at the last sync and the elapsedRealtime reading
 * taken at that moment. A null date is written as 0 and read back as null, so a date of exactly 0
 * also reads back as null.
 */
package vn.veldetra.its.mytvnet.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ServerTime implements Parcelable {
	public Date date = null;
	public long elapsedAtSync = 0;

	public ServerTime() {
	}

	ServerTime(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(date == null ? 0 : date.getTime());
		dest.writeLong(elapsedAtSync);

	}

	private void readFromParcel(Parcel in) {
		long time = in.readLong();
		if (time == 0)
			date = null;
		else
			date = new Date(time);
		elapsedAtSync = in.readLong();
	}

	public static final Parcelable.Creator<ServerTime> CREATOR = new ServerTimeCreator();
}
