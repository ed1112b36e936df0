package vn.veldetra.its.mytvnet.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * Button 2 (app version expired): opens the store page of this app for an update and closes the
 * main screen.
 */
class DialogClickListener2 implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainApp.getAppPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		activity.finish();
	}
}
