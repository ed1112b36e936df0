/*
 * Dialog button handler that closes the dialog and opens the profile activity, passing byte 2 as
 * an extra under the "MainMovieActivity:initialPageIndex" key.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.profile.MainProfileActivity;

class OpenProfileListener implements DialogInterface.OnClickListener {

	final MainTVODActivity activity;

	OpenProfileListener(MainTVODActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		Intent mainMovieIntent = new Intent(activity, MainProfileActivity.class);
		mainMovieIntent.putExtra("MainMovieActivity:initialPageIndex", (byte) 2);
		activity.startActivity(mainMovieIntent);
	}
}
