/*
 * Binder returned from AudioService.onBind, giving a bound client direct access to the running
 * service instance.
 */
package vn.veldetra.its.mytvnet.audio;

import android.os.Binder;

public class AudioBinder extends Binder {
	final AudioService service;

	public AudioBinder(final AudioService service) {
		super();
		
		this.service = service;
	}
	
	public AudioService getAudioService() {
		return service;
	}
}
