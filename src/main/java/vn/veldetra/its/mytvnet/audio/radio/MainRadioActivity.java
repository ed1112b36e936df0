/*
 * Hosts the radio screen. It creates the radio ItemList in setupData, keeps that list's byte id
 * across activity recreation, and hands the id and playback to RadioListFragment through
 * RadioPlayerHost. Playback, volume and stop actions are first offered to
 * MainApp.sendRemoteMsgToServer. Only when that call returns false does the activity fall back to
 * the local audio service. The stop menu item is shown or hidden by onCreateOptionsMenu, by
 * response message type 12 and after a successful local play.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.model.ItemList;

public class MainRadioActivity extends MyTVNetBaseActivity implements RadioPlayerHost {
	
	/**
	 * Id returned by the task fragment's setData for the radio list. It is -2 until setupData runs
	 * or a saved value is restored.
	 */
	private byte radioListDataId = -2;
	/**
	 * Stays null until onCreateOptionsMenu inflates the menu, so enableStopBtn and disableStopBtn
	 * do nothing before then.
	 */
	private MenuItem stopMenuItem = null;
	
	@Override protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// Also restored here because onRestoreInstanceState runs only after onStart, which would
		// be too late for code that needs the id earlier.
		if (savedState != null)
			radioListDataId = savedState.getByte("MainMusicActivity:ID_DATA_RADIO_LIST", (byte) -2);

		setContentView(R.layout.activity_radio);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void addAdViewToActivity() {
		setupAdView();
		// adView is preferred; melvetroView is added only when adView is null. Either one is
		// inserted as the first child of main_layout.
		if (adView != null) {
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
			mainLayout.addView(adView, 0);
		}
		else if (melvetroView != null) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			melvetroView.setLayoutParams(params);
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
			mainLayout.addView(melvetroView, 0);
		}
	}

	public void enableStopBtn() {
		if (stopMenuItem != null) {
			stopMenuItem.setVisible(true);
			stopMenuItem.setEnabled(true);
		}
	}

	public void disableStopBtn() {
		if (stopMenuItem != null) {
			stopMenuItem.setVisible(false);
			stopMenuItem.setEnabled(false);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedState) {
		radioListDataId = savedState.getByte("MainMusicActivity:ID_DATA_RADIO_LIST", (byte) -2);
		super.onRestoreInstanceState(savedState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		savedState.putByte("MainMusicActivity:ID_DATA_RADIO_LIST", radioListDataId);
		super.onSaveInstanceState(savedState);
	}

	@Override
	public boolean onResponseMessageReceived(int msgType, String... args) {
		boolean okMsg = true;

		try {
			switch(msgType) {
			// For type 12, args[1] is a flag: 1 shows the stop item and any other number hides it.
			// A missing or non-numeric argument throws, is caught and printed, and okMsg stays
			// true.
			case 12:
				if (Integer.parseInt(args[1]) == 1)
					enableStopBtn();
				else
					disableStopBtn();
				break;
			default:
				okMsg = super.onResponseMessageReceived(msgType, args);
				break;
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }

		return okMsg;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean okKey = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are sent as message codes 9 and 10. The default handler runs only when
			// sending fails, so after a successful send the key is reported as consumed and the
			// system does not change the volume.
			if (!MainApp.sendRemoteMsgToServer(String.valueOf(9)))
				okKey = super.onKeyDown(keyCode, e);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!MainApp.sendRemoteMsgToServer(String.valueOf(10)))
				okKey = super.onKeyDown(keyCode, e);
			break;
		default:
			okKey = super.onKeyDown(keyCode, e);
			break;
		}
		
		return okKey;
    }

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_radio, menu);
		stopMenuItem = menu.findItem(R.id.action_stop_radio);
		// The stop item is hidden whenever code 15 is sent successfully. Otherwise it stays
		// visible only if the local audio service exists and is playing.
		if (MainApp.sendRemoteMsgToServer(String.valueOf(15)))
			disableStopBtn();
		else if (MainApp.getAudioService() != null) {
			if (!MainApp.getAudioService().isPlaying())
				disableStopBtn();
		}
		else
			disableStopBtn();
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean okSelect = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
		case R.id.action_stop_radio:
			// Code 14 is tried first, and the local service is stopped only when that send fails.
			// This method does not hide the stop item itself.
			if (!MainApp.sendRemoteMsgToServer(String.valueOf(14))) {
				if (MainApp.getAudioService() != null)
					MainApp.getAudioService().stopPlaying();
			}
			break;
		default:
			okSelect = super.onOptionsItemSelected(item);
		}
		
		return okSelect;
	}
	
	@Override
	protected int setupData() {
		// Registers a new empty ItemList with the task fragment and keeps the returned id, so
		// RadioListFragment can fetch the same object through getData.
		radioListDataId = getTaskFragment().setData(new ItemList());
		return 1;
	}
	
	//********************* RadioPlayer Interface ************************//
	
	@Override public byte getIdDataRadioList() {
		return radioListDataId;
	}

	@Override
	public void playRadioLink(String radioLink, String msg, String title, String serviceCode) {
		// A remote send carries code 12, the link and the title. Locally, the four arguments plus
		// the radio URI go to playLink, and the stop item is enabled only when playLink returns
		// true.
		if (!MainApp.sendRemoteMsgToServer(String.valueOf(12), radioLink, title)) {
			if (MainApp.getAudioService() != null && MainApp.getAudioService().playLink(radioLink, msg, title, serviceCode, UriLinks.buildRadioUri()))
				enableStopBtn();
		}
	}
}
