/*
 * Handles clicks on the set-top-box option in two steps. The first tap selects it, and a second
 * tap confirms it. Confirming saves the Android TV flag and the shown flag, then restarts the app.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.preference.PreferenceManager;
import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class StbToggleListener implements View.OnClickListener {

	final StbEnablerFragment owner;

	StbToggleListener(StbEnablerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// When nothing or the tablet option is selected, this tap only moves the highlight to the
		// set-top-box option.
		if (owner.selection != 2) {
			StbEnablerFragment.setChildrenAlpha(owner.tabletToggle, 0.2f);
			StbEnablerFragment.setChildrenAlpha(owner.stbToggle, 1);
			owner.confirmText.setText(R.string.msg_stb_confirm);
			owner.selection = 2;
		} else {
			// commit writes the preferences synchronously, so both flags are stored before the
			// restart.
			PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
							 .putBoolean("MyTVNet:isAndroidTV", true)
							 .putBoolean("STBEnablerFragment:isShowed", true)
							 .commit();
			MainApp.restartApp();
		}
	}
}
