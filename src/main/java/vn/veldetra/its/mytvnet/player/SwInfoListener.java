/*
 * Vitamio buffering start shows the loading indicator with code -1, where the hardware listener
 * uses -3; buffering end dismisses all dialogs.
 */
package vn.veldetra.its.mytvnet.player;

import io.vov.vitamio.MediaPlayer;

class SwInfoListener implements MediaPlayer.OnInfoListener {
	final BasePlayerFragment fragment;

	SwInfoListener(final BasePlayerFragment inFragment) {
		fragment = inFragment;
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			fragment.activity.showLoading(true, -1);
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			fragment.activity.dismissAllDialogs();
			break;
		}

		// Returning false leaves the event unconsumed.
		return false;
	}
}
