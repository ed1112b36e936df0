/*
 * Handles clicks on the tablet option in two steps. The first tap highlights it, and a second tap
 * confirms it. Confirming clears the Android TV flag, marks the dialog as shown and closes it
 * without a restart.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.preference.PreferenceManager;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class TabletToggleListener implements View.OnClickListener {

	final StbEnablerFragment owner;

	TabletToggleListener(StbEnablerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// A tap that is not a repeat selection dims the set-top-box option to 0.2 and shows the
		// tablet confirmation text.
		if (owner.selection != 1) {
			StbEnablerFragment.setChildrenAlpha(owner.tabletToggle, 1);
			StbEnablerFragment.setChildrenAlpha(owner.stbToggle, 0.2f);
			owner.confirmText.setText(R.string.msg_tablet_confirm);
			owner.selection = 1;
		} else {
			PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
							 .putBoolean("MyTVNet:isAndroidTV", false)
							 .putBoolean("STBEnablerFragment:isShowed", true)
							 .commit();
			// Dismissing the dialog, unlike cancelling it, does not go through onCancel, so the
			// shown flag is written just above.
			owner.dismiss();
		}
	}
}
