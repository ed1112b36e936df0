/*
 * Publishes the bound audio service through MainApp.audioService while the binding lasts and
 * clears it when the connection drops.
 */
package vn.veldetra.its.mytvnet;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import vn.veldetra.its.mytvnet.audio.AudioBinder;

/**
 * Keeps MainApp.audioService while the app is bound to the AudioService.
 */
class AudioServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		MainApp.audioService = ((AudioBinder) service).getAudioService();
		// The service is told of the connection only after the static field is set.
		MainApp.audioService.connectApp();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		MainApp.audioService = null;
	}
}
