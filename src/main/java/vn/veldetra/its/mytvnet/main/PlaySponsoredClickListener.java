package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.player.AdClipVideoPlayerActivity;

/**
 * Button 7 (before message of a sponsored product accepted): plays its media. The player returns
 * with request code 1, and onActivityResult then schedules the after message.
 */
class PlaySponsoredClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	PlaySponsoredClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.mediaProductData != null)
			AdClipVideoPlayerActivity.startActivity(activity, activity.mediaProductData.getMediaLink());
	}
}
