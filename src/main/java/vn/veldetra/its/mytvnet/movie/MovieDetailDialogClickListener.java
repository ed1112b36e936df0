/*
 * Closes the dialog on any button press, then asks MovieDetailActivity to request payment. The
 * which argument is ignored, so every button does the same thing.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MovieDetailDialogClickListener implements OnClickListener {
	final MovieDetailActivity activity;
	
	MovieDetailDialogClickListener(MovieDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.requestPayment();
	}
}
