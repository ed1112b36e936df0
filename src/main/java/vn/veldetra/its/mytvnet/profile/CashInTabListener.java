/*
 * Dialog button handler that closes the dialog and animates the profile pager to page 2, which
 * ProfilePagerAdapter maps to the cash-in fragment.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.DialogInterface;

class CashInTabListener implements DialogInterface.OnClickListener {
	final MainProfileActivity activity;

	CashInTabListener(MainProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.viewPager.setCurrentItem(2, true);
	}
}
