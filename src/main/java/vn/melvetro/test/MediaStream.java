/*
 * Streams one video in a VideoView with custom play and pause buttons, elapsed and total time
 * labels, and a progress bar. onCreate binds the views and calls initMedia, which shows a loading
 * dialog and sets the URI. onPrepared then wires the buffering, seek and size listeners, builds a
 * ProgressTimer and starts playback. The prepared flag keeps playMedia from acting until
 * onPrepared has run. A media error, or a task posted 15 seconds after preparation, runs
 * ReturnToBannerTask, which stops playback and opens BannerActivity.
 */
package vn.melvetro.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import vn.veldetra.its.mytvnet.R;

public class MediaStream extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
	
	/*** Class Members						*/
	VideoView           videoView;
	Button              playButton;
	private Button      pauseButton;
	TextView            currentTimeText;
	private TextView    totalTimeText;
	/**
	 * ProgressTimer and SeekBarTouchListener write percents into this bar; BufferingListener
	 * writes the buffered percent into its secondary progress.
	 */
	ProgressBar         progressBar;
	
	ImageView           posterImage;
	ProgressDialog      loadingDialog;
	/**
	 * Created in onPrepared, so it is null until the video is prepared; onStop and
	 * ReturnToBannerTask check for null before cancelling it.
	 */
	ProgressTimer       progressTimer;
		
	private String      videoUrl;	
	/**
	 * False until onPrepared runs; while it is false both forms of playMedia do nothing.
	 */
	private boolean     prepared;
	
/************Method Override for Activity	*************/
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_media_stream);
		
		/*****Video************/
		videoView  = (VideoView)      findViewById(2131034131);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
		
		/***** Add Video to view and play**/
		videoUrl = "http://www.mp4point.com/downloads/8554afb579d0.mp4";
		/****Button in layout*/
		playButton      = (Button)  findViewById(2131034133);
		pauseButton     = (Button)  findViewById(2131034134);
		posterImage     = (ImageView)findViewById(2131034116);
		totalTimeText   = (TextView)findViewById(2131034138);
		currentTimeText = (TextView)findViewById(2131034136);
		progressBar     = (ProgressBar)findViewById(2131034132);
		/*****LoadingDialog*****************/
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading...");
		prepared      = false;
		
		// Starts loading at once; playback begins later, from onPrepared.
		initMedia();
		
	}
/****Method****************************/
	public void initMedia(View v){
		// Layout-click form of initMedia; it takes the same steps as the no-argument version
		// below.
		loadingDialog.show();
		prepared    = false;
		stopMedia(null);
		
        Uri videoUri=Uri.parse(videoUrl);
        String debugTag=this.getClass().getName();
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

	}
	/**
	 * Shows the loading dialog, clears prepared, resets playback with stopMedia and sets the URI;
	 * the VideoView prepares it and then calls onPrepared or onError.
	 */
	public void initMedia(){
		loadingDialog.show();
		prepared    = false;
		stopMedia(null);

		Uri videoUri=Uri.parse(videoUrl);
		String debugTag=this.getClass().getName();
		videoView.setVideoURI(videoUri);
		videoView.requestFocus();

	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		// hide keeps the dialog object for reuse; onStop and ReturnToBannerTask dismiss it.
		loadingDialog.hide();
		String debugTag=this.getCallingPackage();
		String errorMsg="onError---> what:"+what+"   extra:"+extra;
		// Playback is stopped only when a player is supplied.
		if(mp != null){
			videoView.stopPlayback();
		}
		Handler handler= new Handler();
		// A zero delay still goes through the message queue, so the return to the banner screen
		// runs after this callback returns.
		handler.postDelayed(new ReturnToBannerTask(this), 0);
		// Returning false leaves the error to the VideoView's own default handling as well.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		String debugTag=this.getClass().getName();
		// With looping on, playback does not complete on its own, which is why the completion
		// listener below is cleared.
		mp.setLooping(true);
		
		loadingDialog.hide();
		progressBar.setVisibility(View.VISIBLE);
		int videoHeight = mp.getVideoHeight();
		int videoWidth  = mp.getVideoWidth();
		
		// A zero width or height means no frame size is known yet, so the poster stays visible;
		// VideoSizeListener updates it when the size changes.
		if(videoHeight !=0 && videoWidth != 0)
		{
			debugTag=this.getClass().getName();
			posterImage.setVisibility(View.INVISIBLE);
		}
		else
		{
			debugTag=this.getClass().getName();
			posterImage.setVisibility(View.VISIBLE);
		}
		mp.setOnVideoSizeChangedListener(new VideoSizeListener(this));
		mp.setOnBufferingUpdateListener(new BufferingListener(this));
		mp.setOnSeekCompleteListener(new SeekCompleteListener(this));
		mp.setOnCompletionListener(null);
		//Play Video
		prepared=true;
		
		// Duration and position are in milliseconds; the duration also sets how long the
		// ProgressTimer counts down.
		int totalTime   = videoView.getDuration();
		int currentTime = videoView.getCurrentPosition();
		
		progressBar.setProgress(currentTime);
		// The timer spans the whole video and ticks every 500 ms to update the elapsed label and
		// the bar.
		progressTimer   = new ProgressTimer(this, totalTime, 500);
	    progressBar.setOnTouchListener(new SeekBarTouchListener(this)); 
		totalTimeText.setText(countTime(totalTime));
		currentTimeText.setText(countTime(currentTime));
		// The no-argument playMedia shows the pause button and starts both the video and the
		// timer.
		playMedia();
		Handler handler=new Handler();
		// The return to the banner screen is scheduled for 15 seconds after preparation, whatever
		// the user does.
		handler.postDelayed(new ReturnToBannerTask(this), 15000);
	}
	/**
	 * Formats milliseconds as minutes:seconds with seconds padded to two digits; e.g. 125000 ms is
	 * 125 s, which is 2 minutes and 5 seconds, so "2:05". Minutes are not wrapped into hours.
	 */
	public String countTime(int time){
		String timeStr   = new String();
		int totalSeconds = time/1000;
		int seconds      = totalSeconds%60;
		int minutes      = totalSeconds/60;
		timeStr = minutes+":"+(seconds<10?"0"+seconds:seconds);
		return timeStr;
	}
	/**
	 * Shared handler for both buttons: the play button starts the video and timer and shows pause,
	 * while any other view, including the pause button or null, pauses both and shows play.
	 */
	public void playMedia(View v){
		if(prepared){
			if(v==playButton){
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				videoView.start();
				progressTimer.start();
			    
			}
			else{
				pauseButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				videoView.pause();
				progressTimer.cancel();
			}
			
		}
	}
	public void playMedia(){
		if(prepared){

				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				videoView.start();
				progressTimer.start();

		}
	}
	/**
	 * Resets to the start. It shows play instead of pause; when the position is not 0, it also
	 * pauses, rewinds to 0, cancels the timer and sets the label and bar back.
	 */
	public void stopMedia(View v){
		//Hide pause button, show Play button
		if(playButton.getVisibility() == View.GONE){
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}
		if(videoView.getCurrentPosition()!=0){
			videoView.pause();
			videoView.seekTo(0);
			progressTimer.cancel();
			currentTimeText.setText(countTime(videoView.getCurrentPosition()));
			progressBar.setProgress(0);
		}
	}
	/*****Override Methods********************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			String deBugTag=this.getClass().getName();
		    // Finishes on back; super.onKeyDown still runs afterwards.
		    MediaStream.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onStop() {
		// Stopping playback, the timer and the dialog here keeps them from touching the views
		// after the activity stops.
		videoView.stopPlayback();
		if(progressTimer !=null) progressTimer.cancel();
		if(loadingDialog.isShowing()) loadingDialog.dismiss(); 
		super.onStop();
	}
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// The case id is the one the video view was looked up by in onCreate, so touching the
		// video opens a web page in a browser; returning false leaves the touch to the view as
		// well.
		switch(v.getId()){
		    case 2131034131:
		    	 Intent intent = new Intent();
		         intent.setAction(Intent.ACTION_VIEW);
		         intent.addCategory(Intent.CATEGORY_BROWSABLE);
		         intent.setData(Uri.parse("http://demo-site.example"));
		         startActivity(intent);
		    	 break;
		}
		return false;
	}
}
