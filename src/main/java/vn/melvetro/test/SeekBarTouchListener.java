/*
 * Turns touches on MediaStream's progress bar into seeks. The touch x position becomes a percent
 * of the bar width, capped at the buffered secondary progress. That value sets the bar and seeks
 * the video to the same share of its duration.
 */
package vn.melvetro.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

final class SeekBarTouchListener implements View.OnTouchListener{
	private MediaStream stream;
	SeekBarTouchListener(MediaStream stream){
		this.stream=stream;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		ProgressBar progressBar=(ProgressBar) v;
		// E.g. x = 150 on a 600 px bar gives 25.
		int seek=(int)(100*me.getX()/progressBar.getWidth());
		//prevent the seek bar get value over the secondary progress
		if(seek > progressBar.getSecondaryProgress()) seek=progressBar.getSecondaryProgress();
		switch(me.getAction()){
		    case MotionEvent.ACTION_DOWN:
		    case MotionEvent.ACTION_UP:   
		    case MotionEvent.ACTION_MOVE:
		    	progressBar.setProgress(seek);
		    	// E.g. 25 percent of a 120000 ms video seeks to 30000 ms.
		    	stream.videoView.seekTo((stream.videoView.getDuration()*seek)/100);
		    	break;
		}
		// Returning true consumes every touch on the bar, including actions not handled above.
		return true;
	}

}
