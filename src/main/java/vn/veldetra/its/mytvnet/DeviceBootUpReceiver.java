/*
 * Starts InitActivity in a new task for any broadcast received, whatever its action; the new-task
 * flag is required because a receiver context is not an activity.
 */
package vn.veldetra.its.mytvnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.veldetra.its.mytvnet.startup.InitActivity;

public class DeviceBootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mainIntent= new Intent(context, InitActivity.class); 
		
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
        context.startActivity(mainIntent);

	}
}
