/*
 * Stops AudioService playback as soon as the phone starts ringing; the service registers this
 * listener for call-state changes, and other states are ignored.
 */
package vn.veldetra.its.mytvnet.audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final AudioService service;
	
	CallStateListener(final AudioService service) {
		super();
		
		this.service = service;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if(state == TelephonyManager.CALL_STATE_RINGING)
			service.stopPlaying();
	}
}
