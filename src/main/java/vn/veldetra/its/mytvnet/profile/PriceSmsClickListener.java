package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.model.SmsService;

class PriceSmsClickListener implements View.OnClickListener {
	final CashInFragment fragment;
	final SmsService item;

	PriceSmsClickListener(CashInFragment fragment, SmsService item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The tag is the item's position; SendSmsClickListener sends the selected item once the
		// user confirms.
		fragment.priceSmsData.setSelectedPosition((Integer) v.getTag());
		fragment.dataIds.sendSMS(item.getPhoneNumber(), item.getSMS());
	}
}
