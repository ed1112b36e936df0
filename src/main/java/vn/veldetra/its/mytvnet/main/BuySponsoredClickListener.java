package vn.veldetra.its.mytvnet.main;

import android.content.DialogInterface;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.utils.UrlParser;

/**
 * Button 9 (after message of a sponsored product accepted): buys the product at its price. On
 * success homepageListener reloads the dashboard rows.
 */
class BuySponsoredClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BuySponsoredClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseData miscData = activity.getData(activity.miscDataId);
		if (miscData == null || activity.mediaProductData == null)
			return;

		miscData.setListener(activity.homepageListener);
		// For example, id "7" at money "2000" gives "/mobile/payment?ads_id=7&ads_price=2000".
		if (activity.getTaskFragment().sendRequest(1, new UrlParser(String.format("/mobile/payment?ads_id=%s&ads_price=%s",
				activity.mediaProductData.getId(), activity.mediaProductData.getMoney())), miscData))
			activity.showLoading(true, -3);
	}
}
