/*
 * Runs a remote-control screen that drives a player elsewhere through MainApp messages instead of
 * playing video itself. onCreate attaches a VideoRemoterFragment. onStart closes the screen unless
 * the player hash code from the intent matches MainApp.keys[1]. onResponseMessageReceived applies
 * incoming updates to that fragment or to its dialogs. Volume keys and the exit menu item send
 * messages to the server, and getServerPlayerActivityHashCode reads the hash code from the intent
 * and caches it in serverPlayerHashCode.
 */
package vn.veldetra.its.mytvnet.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogBuilder;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.utils.TimeFormatter;

public class VideoRemoterActivity extends MyTVNetBaseActivity implements PlayerHost {
	protected VideoRemoterFragment remoterFragment = null;
	protected String serverPlayerHashCode = null;

	protected int getActivityLayoutId() {return R.layout.activity_video_remoter;}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayoutId());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String title = (bundle.getString("VideoRemoterActivity:mVideoTitle") == null) ? "" : bundle.getString("VideoRemoterActivity:mVideoTitle");
			if (!TextUtils.isEmpty(title))
				getSupportActionBar().setTitle(title);
		}

		// Reuses the fragment found by tag after recreation, so a second copy is not added to the
		// container.
		remoterFragment = (VideoRemoterFragment) getSupportFragmentManager().findFragmentByTag("VideoRemoterActivity:videoRemoterFragment");
		if (remoterFragment == null){
			remoterFragment = initVideoRemoterFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.video_remoter_fragment_container, remoterFragment, "VideoRemoterActivity:videoRemoterFragment").commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Finishes when the hash code or keys are missing or when the two differ; an exception
			// here is only logged, and the screen stays open.
			if (getServerPlayerActivityHashCode() != null
					&& MainApp.keys != null) {
				if (!getServerPlayerActivityHashCode().equals(MainApp.keys[1]))
					finish();
			}
			else finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Volume keys are consumed and sent as messages 9 and 10, so they never reach
			// super.onKeyDown.
			case KeyEvent.KEYCODE_VOLUME_UP:
				MainApp.sendRemoteMsgToServer(String.valueOf(9));
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				MainApp.sendRemoteMsgToServer(String.valueOf(10));
				return true;
		}
		// Otherwise dont intercept
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_remoter, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean selectionIntercepted = false;
	    
		// Handle item selection
	    switch (item.getItemId()) {
        	case android.R.id.home:// return to previous
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				selectionIntercepted = true;
				break;
	    	case R.id.action_exit_player:
	    		// Sends message 6, then control continues into the default branch, which hands the
	    		// item to the superclass.
	    		MainApp.sendRemoteMsgToServer(String.valueOf(6));
	    	default:
	        	selectionIntercepted = super.onOptionsItemSelected(item);
	    }
	    
	    return selectionIntercepted;
	}

	@Override
	protected int setupData() {
		return 0;
	}

	@Override
	public boolean onResponseMessageReceived(int messageType, String... args) {
		try {
			switch(messageType){
			case 6:
				// Passes args 1 to 4 to the fragment in that order.
				remoterFragment.updateTime(args[1], args[2], args[3], args[4]);
				break;
			case 2:
				// The getter fills serverPlayerHashCode from the intent first, so the equals below
				// has a value; the screen closes when the hash code matches or is absent.
				if (getServerPlayerActivityHashCode() != null){
					if (serverPlayerHashCode.equals(args[1]))
						finish();
				}
				else finish();
				break;
			case 7:
				String tag = args[1];
				if (tag.equals("VideoPlayerActivity:stoppointDialog")) {
					// Rebuilds the player's stop-point dialog from the message: args[2] is the
					// title, args[3] the message, args[5] the neutral label and args[6] the
					// positive label. It uses the same tag, so case 8 can dismiss it.
					AppDialogBuilder builder = (AppDialogBuilder) AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT)
							.setCancelableOnTouchOutside(true)
							.setIndexCancelListener(-3)
							.setTitle(args[2])
							.setMessage(args[3])
							.setPositiveButton(args[6], -1)
							.setNeutralButton(args[5])
							.setTag(tag);
					builder.show();
				}
				else if (tag.equals("MyTVNetBase:alertDialog")) {
					showAlert(args[2], args[3], -1, -1);
				}
				break;
			case 8:
				tag = args[1];
				// Dismisses the dialog whose tag arrives in args[1], if it is shown.
				android.support.v4.app.DialogFragment seekDialog = (android.support.v4.app.DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
				if (seekDialog != null && seekDialog.isVisible())
					seekDialog.dismiss();
				break;
			case 9:
				remoterFragment.disableSeekbar();
				break;
			default:
				return super.onResponseMessageReceived(messageType, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	protected VideoRemoterFragment initVideoRemoterFragment() {
		VideoRemoterFragment fragment = new VideoRemoterFragment();
		return fragment;
	}

	@Override
	public String getServerPlayerActivityHashCode() {
		// An empty value counts as unset, so the intent extra is read again on the next call.
		if (!TextUtils.isEmpty(serverPlayerHashCode))
			return serverPlayerHashCode;
		//otherwise get from intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			serverPlayerHashCode = bundle.getString("VideoRemoterActivity:mHashCode");
		return serverPlayerHashCode;
	}

	@Override
	public String getVideoTimeString(long playedTime) {
		// The played time is formatted directly, with no start offset or ratio.
		return TimeFormatter.generateTime(playedTime);
	}
}
