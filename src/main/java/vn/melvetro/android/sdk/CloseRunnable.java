package vn.melvetro.android.sdk;

/**
 * Closes the expanded or interstitial ad on the UI thread.
 */
class CloseRunnable implements Runnable {
	final MelvetroMraidView view;

	CloseRunnable(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.closeGlobal();
	}
}
