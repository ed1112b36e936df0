/*
 * Maps hardware buffering events onto the activity: buffering start shows the loading indicator
 * with code -3, buffering end dismisses all dialogs.
 */
package vn.veldetra.its.mytvnet.player;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;

class HwInfoListener implements MediaPlayer.OnInfoListener {
	final BasePlayerFragment fragment;

	HwInfoListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		// The buffering constants exist from Gingerbread on; older releases ignore every event.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				fragment.activity.showLoading(true, -3);
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				fragment.activity.dismissAllDialogs();
				break;
			}
		}

		// Returning false leaves the event unconsumed.
		return false;
	}
}
