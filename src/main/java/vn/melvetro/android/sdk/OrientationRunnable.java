package vn.melvetro.android.sdk;

/**
 * Applies the ad's orientation properties on the UI thread.
 */
class OrientationRunnable implements Runnable {
	final MelvetroMraidView view;

	OrientationRunnable(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.applyOrientationProperties();
	}
}
