/*
 * On dialog confirm, takes the selected SmsService from the price-SMS list stored under the
 * activity's priceSmsId and sends its text, a space and the session's user id to its number. For
 * example, text "NAP" and id "u1" give "NAP u1".
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.model.SmsService;

class SendSmsClickListener implements DialogInterface.OnClickListener {
	final MainProfileActivity activity;

	SendSmsClickListener(MainProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the try, so it closes even when sending fails.
		dialog.dismiss();
		try {
			SelectableList priceSms = (SelectableList) activity.getData(activity.priceSmsId);
			SmsService smsItem = (SmsService) priceSms.getChildFromPosition(priceSms.getSelectedPosition());
			MainApp.sendActiveSMS(smsItem.getPhoneNumber(), smsItem.getSMS() + " " + MainApp.userSession.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
