/*
 * Click handler for a pending purchase. It stores the product on MainActivity, turns off
 * showAfterDialog, closes every open dialog, and then opens an alert showing the product's
 * before-message with OK and cancel buttons. Storing the product before the alert opens means it
 * is already on the activity while the alert is showing.
 */
package vn.veldetra.its.mytvnet.main;

import android.view.View;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.model.MediaProduct;

class PendingPurchaseClickListener implements View.OnClickListener {

	final MainActivity activity;
	final MediaProduct pendingPurchase;
	
	PendingPurchaseClickListener(MainActivity activity, MediaProduct pendingPurchase) {
		this.activity = activity;
		this.pendingPurchase = pendingPurchase;
	}

	@Override
	public void onClick(View v) {
		activity.mediaProductData = pendingPurchase;
		activity.showAfterDialog = false;
		activity.dismissAllDialogs();
		AppDialogFragment
		.createBuilder(activity, activity.getSupportFragmentManager())
		.setDialogType(DialogType.ALERT)
		.setIndexCancelListener(-3)
		.setTitle(R.string.information)
		.setMessage(pendingPurchase.getBeforeMsg())
		.setPositiveButton(R.string.ok, 7)
		.setNeutralButton(R.string.cancel, 8)
		.show();
	}

}
