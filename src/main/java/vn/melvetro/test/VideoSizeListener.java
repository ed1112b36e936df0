/*
 * Shows MediaStream's poster image while the reported video size has a zero width or height, and
 * hides it once both are nonzero. This is the same rule onPrepared applies when playback starts.
 */
package vn.melvetro.test;

import android.media.MediaPlayer;
import android.view.View;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{
	private MediaStream stream;
	VideoSizeListener(MediaStream stream){
		this.stream=stream;
	}
	@Override
	public final void onVideoSizeChanged(MediaPlayer arg0, int w, int h) {
		String debugTag;
		if(w!=0 && h!=0){
			debugTag=this.getClass().getName();
			stream.posterImage.setVisibility(View.INVISIBLE);
		}
	    else{
	    	debugTag=this.getClass().getName();
		    stream.posterImage.setVisibility(View.VISIBLE);
	    }
	}

}
