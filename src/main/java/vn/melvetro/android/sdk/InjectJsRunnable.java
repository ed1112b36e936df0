package vn.melvetro.android.sdk;

/**
 * Runs a script in the ad's page on the UI thread.
 */
class InjectJsRunnable implements Runnable {
	final MelvetroMraidView view;
	final String javascript;

	InjectJsRunnable(MelvetroMraidView view, String javascript) {
		this.view = view;
		this.javascript = javascript;
	}

	@Override
	public void run() {
		view.loadUrl("javascript:" + javascript);
	}
}
