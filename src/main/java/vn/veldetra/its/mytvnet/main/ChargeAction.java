package vn.veldetra.its.mytvnet.main;

/**
 * Drawer entry that asks for the charge page and opens it (ChargeResponseHandler).
 */
class ChargeAction implements MenuItemAction {
	final MainActivity activity;

	ChargeAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.loadYohoData();
	}
}
