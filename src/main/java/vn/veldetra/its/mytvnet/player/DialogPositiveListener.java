package vn.veldetra.its.mytvnet.player;

import android.app.Dialog;

import vn.veldetra.its.mytvnet.dialog.PositiveClickListener;

/** 
 * Handles action when user click "OK" in the notification dialog  
 */
 class DialogPositiveListener implements PositiveClickListener {
     final VideoPlayerActivity activity; // The VideoPlayerActivity instance 
     /** Construct handler based on the VideoPlayerActivity instance. */ 
    DialogPositiveListener(final VideoPlayerActivity mainactivity) { 
         activity = mainactivity; 
     } 

	@Override
	public void onDialogPositiveClick(final Dialog dialog) {
		// Order matters: the current position is saved before getUrlAndPlay restarts playback.
		dialog.dismiss();
		
		// Save original playing time
		activity.saveCurrentPosition();
		
		// Restart video
		activity.getUrlAndPlay();				
	}
 }
