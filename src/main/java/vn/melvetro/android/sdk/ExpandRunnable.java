package vn.melvetro.android.sdk;

/**
 * Moves the ad into its expanded container on the UI thread.
 */
class ExpandRunnable implements Runnable {
	final MelvetroMraidView view;

	ExpandRunnable(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showExpanded(view.expandProperties.width, view.expandProperties.height, 3);
		view.updateScreenProperties(3);
	}
}
