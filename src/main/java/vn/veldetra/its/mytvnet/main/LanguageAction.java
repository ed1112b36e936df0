package vn.veldetra.its.mytvnet.main;

import vn.veldetra.its.mytvnet.dialog.LanguageSelectionDialog;

/**
 * Drawer entry that lets the user pick the language.
 */
class LanguageAction implements MenuItemAction {
	final MainActivity activity;

	LanguageAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		LanguageSelectionDialog.showNewDialog(activity.getSupportFragmentManager(), "MainActivity:languageDialog");
	}
}
