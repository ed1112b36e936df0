/*
 * Remote-control screen for entertainment clips that handles response code 3 itself and passes
 * every other code to the video remoter parent.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.Intent;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.player.VideoRemoterActivity;

public class EntertainmentRemoterActivity extends VideoRemoterActivity {
	@Override
	public boolean onResponseMessageReceived(int code, String... params) {
		try {
			switch (code) {
			case 3:
				// The title is taken from the third parameter only when one is sent; the fragment
				// is reset either way.
				if (params.length > 2) {
					getSupportActionBar().setTitle(params[2]);
				}
				remoterFragment.resetToInit();
				
				break;
			default:
				return super.onResponseMessageReceived(code, params);
			}
		} catch (Exception ex) {
			// Any failure is printed, and the code still counts as handled because true is
			// returned.
			ex.printStackTrace();
		}
		
		return true;
	}
	
	
	public static void startActivity(MyTVNetBaseActivity fromActivity, String hashCode, String videoTitle) { 
		Intent remoterActivity = new Intent(fromActivity, EntertainmentRemoterActivity.class);
    	
    	remoterActivity.putExtra("VideoRemoterActivity:mHashCode", hashCode);
    	remoterActivity.putExtra("VideoRemoterActivity:mVideoTitle", videoTitle);
		
		fromActivity.startActivity(remoterActivity);
	}
}
