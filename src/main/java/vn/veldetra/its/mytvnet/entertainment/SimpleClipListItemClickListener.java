/*
 * Handles a tap on a clip row by clearing any earlier payment data, then asking the fragment to
 * check payment for the tapped clip's id and position.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.View;
import android.widget.AdapterView;

class SimpleClipListItemClickListener implements AdapterView.OnItemClickListener {

	final SimpleClipListFragment mFragment;

	SimpleClipListItemClickListener(final SimpleClipListFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// paymentData can be null, so it is only cleared when present; any exception from the
			// lookup is printed, and the tap does nothing.
			if (mFragment.paymentData != null) {
				mFragment.paymentData.clearData();
			}
			/*
			 * check if we can play this video
			 */
			mFragment.sendCheckPayment(mFragment.clipList
					.getChildFromPosition(position).getId(), position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
