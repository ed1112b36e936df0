/*
 * Remote-control screen for a movie playing elsewhere. startActivity passes the player's hash code
 * and title as extras. On response code 4 the title becomes data[2] when present and the remoter
 * controls reset; other codes go to VideoRemoterActivity.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.player.VideoRemoterActivity;

public class MovieRemoterActivity extends VideoRemoterActivity {
	
	@Override
	public boolean onResponseMessageReceived(int code, String... data) {
		try {
			switch(code) {
			case 4:
				// With fewer than three values the old title stays, but the controls still reset.
				if (data.length > 2) {
					getSupportActionBar().setTitle(data[2]);
				}
				remoterFragment.resetToInit();
				break;
			default:
				return super.onResponseMessageReceived(code, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns true for code 4 and whenever an exception was caught.
		return true;
	}
	
	public static void startActivity(MyTVNetBaseActivity activity, String hashCode, String videoTitle) {
		Intent intent = new Intent(activity, MovieRemoterActivity.class);
		intent.putExtra("VideoRemoterActivity:mHashCode", hashCode);
		intent.putExtra("VideoRemoterActivity:mVideoTitle", videoTitle);
		activity.startActivity(intent);
	}
}
