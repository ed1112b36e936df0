/*
 * Stand-in for the set-top box's user-info service, a service of another app on the box, which the
 * app binds at its start (action "com.vasc.its.mytvnet.users.UserInfoService") when it runs. On the
 * app's request (message 3) it checks the box's member with the API server, as the app's own start
 * does, and answers with message 4: the check's reply ("user_info_raw"), how far the box's clock is
 * ahead of the server's in seconds ("deltaT") and whether the server answered ("network_status" 1,
 * else 0). Message 2 is the app letting go; it needs nothing.
 */
package stubserver;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserInfoService extends Service implements Handler.Callback {
	public static final String ACTION = "com.vasc.its.mytvnet.users.UserInfoService";

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
	private final String manufacturerId;
	private final int appVersion;

	/** The box's hardware id and the app's version, which the member check names. */
	public UserInfoService(String manufacturerId, int appVersion) {
		this.manufacturerId = manufacturerId;
		this.appVersion = appVersion;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public boolean handleMessage(Message request) {
		if (request.what != 3) {
			return false;
		}
		Bundle data = new Bundle();
		try {
			HttpURLConnection check = (HttpURLConnection) new URL("http://api.video.example/v5/member/get_member_by_device_id?manufacturer_id="
					+ manufacturerId + "&app_v=" + appVersion).openConnection();
			InputStream in = check.getInputStream();
			data.putString("user_info_raw", new String(ApiServer.readAll(in), StandardCharsets.UTF_8));
			in.close();
			data.putLong("deltaT", (System.currentTimeMillis() - check.getDate()) / 1000);
			data.putString("network_status", "1");
		} catch (IOException e) {
			data.putString("network_status", "0");
		}
		Message answer = Message.obtain(null, 4);
		answer.setData(data);
		try {
			request.replyTo.send(answer);
		} catch (RemoteException e) {
			// the app has gone
		}
		return true;
	}
}
