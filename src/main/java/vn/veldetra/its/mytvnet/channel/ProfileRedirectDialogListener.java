/*
 * On a dialog click, closes the dialog and starts MainProfileActivity at page index 2. The index
 * travels as a byte extra, so it must be read back with getByteExtra.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

class ProfileRedirectDialogListener implements DialogInterface.OnClickListener {
	
	final ChannelPlayerActivity activity;

	ProfileRedirectDialogListener(ChannelPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		Intent intent = new Intent(activity, MainProfileActivity.class);
		intent.putExtra("MainMovieActivity:initialPageIndex", (byte) 2);
		activity.startActivity(intent);
	}

}
