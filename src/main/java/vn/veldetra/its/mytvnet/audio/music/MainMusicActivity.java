/*
 * Runs the music screen, which hosts the song list and sends playback either to a remote end or to
 * the local AudioService. Each user action first tries MainApp.sendRemoteMsgToServer, and only
 * when that returns false does the activity act locally. The stop menu item is shown while audio
 * plays and hidden otherwise; this activity, AudioService and push messages of type 12 all toggle
 * it. The id of the song list stored in the task fragment survives recreation through the
 * saved-instance bundle.
 */
package vn.veldetra.its.mytvnet.audio.music;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.model.ItemList;

public class MainMusicActivity extends MyTVNetBaseActivity implements MusicPlayerHost {	
	/**
	 * Id the task fragment gave the song list; -2 is the value used when nothing was saved, and
	 * setupData overwrites it.
	 */
	private byte idDataMusicList = -2;

	private MenuItem stopMenuItem = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The bundle is non-null only on recreation; onRestoreInstanceState reads the same key
        // again later.
        if(savedInstanceState != null)
        	idDataMusicList = savedInstanceState.getByte("MainMusicActivity:ID_DATA_MUSIC_LIST", (byte) -2);
        
        setContentView(R.layout.activity_music);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
	
	@Override
	protected void addAdViewToActivity() {
		setupAdView();
		
		// Index 0 puts the ad view above the content; melvetroView is added only when no adView
		// was set up.
		if(adView != null) {
			((LinearLayout) findViewById(R.id.main_layout)).addView(adView, 0);
		} else {
			if(melvetroView != null) {
				final LinearLayout.LayoutParams cvPar = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				cvPar.gravity = Gravity.CENTER_HORIZONTAL;
				melvetroView.setLayoutParams(cvPar);
				
				((LinearLayout) findViewById(R.id.main_layout)).addView(melvetroView, 0);
			}
		}
	}
	
	public void enableStopBtn() {
		// The null check matters because AudioService or a push message can call this before
		// onCreateOptionsMenu has created the item.
		if(stopMenuItem != null) {
			stopMenuItem.setVisible(true);
			stopMenuItem.setEnabled(true);
		}
	}
	
	public void disableStopBtn() {
		if(stopMenuItem != null) {
			stopMenuItem.setVisible(false);
			stopMenuItem.setEnabled(false);
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		idDataMusicList = savedInstanceState.getByte("MainMusicActivity:ID_DATA_MUSIC_LIST", (byte) -2);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putByte("MainMusicActivity:ID_DATA_MUSIC_LIST", idDataMusicList);

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onResponseMessageReceived(int pushType, String...amsg) {
		// For type 12 the result is true, even when parsing fails; other types return the base
		// class's answer unless it throws.
		boolean needsFinish = true;
		
		try  {
			switch(pushType) {
			case 12:
				// A value of 1 shows the stop button and any other number, such as 0, hides it; a
				// missing or non-numeric amsg[1] is caught and leaves the button as it was.
				if(Integer.parseInt(amsg[1]) == 1)
					enableStopBtn();
				else
					disableStopBtn();
				break;
			default:
				needsFinish = super.onResponseMessageReceived(pushType, amsg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return needsFinish;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean needToRedraw = true;
        
    	// Volume keys are first sent as codes 9 and 10; only when sending fails does the base
    	// class handle the key.
    	switch(keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        	if(!MainApp.sendRemoteMsgToServer(String.valueOf(9)))
        		needToRedraw = super.onKeyDown(keyCode, event);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	if(!MainApp.sendRemoteMsgToServer(String.valueOf(10)))
        		needToRedraw = super.onKeyDown(keyCode, event);
            break;
        default:
        	needToRedraw = super.onKeyDown(keyCode, event);
        }
        
        return needToRedraw;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_music, menu);
		
		stopMenuItem = menu.findItem(R.id.action_stop_music);
		
		// Sets the item's first state: hidden when message 15 is sent, or when there is no service
		// or it is not playing; it stays as inflated only while the local service plays.
		if(MainApp.sendRemoteMsgToServer(String.valueOf(15)))
			disableStopBtn();
		else {
			if(MainApp.getAudioService() != null) {
				if(!MainApp.getAudioService().isPlaying())
					disableStopBtn();
			} else
				disableStopBtn();
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean needsFinish = true;
		
		switch(item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.action_stop_music:
        	// The local service is stopped only when the remote message fails and a service
        	// exists; AudioService then hides the button itself if an app is bound.
        	if(!MainApp.sendRemoteMsgToServer(String.valueOf(14)) && MainApp.getAudioService() != null)
        		MainApp.getAudioService().stopPlaying();
        	break;
        default:
        	needsFinish = super.onOptionsItemSelected(item);
        	break;
		}
		
        return needsFinish;
    }
	
	@Override
	protected int setupData() {
		// Registers a fresh empty ItemList with the task fragment and keeps its id, so
		// MusicListFragment can fetch the same object through getIdDataMusicList.
		idDataMusicList = getTaskFragment().setData(new ItemList());
		
		return 1;
	}

	@Override
	public byte getIdDataMusicList() {
		return idDataMusicList;
	}

	@Override
	public void playMusicLink(String linkUrl, String tickerText, String title, String text) {
		if(!MainApp.sendRemoteMsgToServer(String.valueOf(13), linkUrl, title)) {
			// Local fallback: plays with UriLinks.buildMusicUri as the notification target and
			// shows the stop button only when playLink returned true.
			if(MainApp.getAudioService() != null && MainApp.getAudioService().playLink(linkUrl, tickerText, title, text, UriLinks.buildMusicUri()))
				enableStopBtn();
		}
	}
}
