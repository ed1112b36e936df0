/*
 * Dialog button handler that sends the profile activity's logout request again; it does not
 * dismiss the dialog itself.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final MainProfileActivity activity;

	RetryClickListener(MainProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendLogoutRequest();
	}
}
