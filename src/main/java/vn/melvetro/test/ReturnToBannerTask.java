/*
 * Leaves the video screen for BannerActivity. It stops playback if the video is running, cancels
 * the progress timer and any loading dialog, starts the banner activity and finishes MediaStream.
 * MediaStream posts it after an error and 15 seconds after preparation.
 */
package vn.melvetro.test;

import android.content.Intent;

final class ReturnToBannerTask implements Runnable{
	private MediaStream stream;
	ReturnToBannerTask(MediaStream stream){
		this.stream=stream;
	}
	@Override
	public final void run() {
		if(stream.videoView.isPlaying())
		    stream.videoView.stopPlayback();
		// The timer is null before onPrepared, for example when an error arrives first.
		if(stream.progressTimer !=null)
		    stream.progressTimer.cancel();
		if(stream.loadingDialog.isShowing())
		    stream.loadingDialog.dismiss();
		Intent intent = new Intent(stream,BannerActivity.class);
		stream.startActivity(intent);
		stream.finish();
		String debugTag=stream.getCallingPackage();
	}

}
