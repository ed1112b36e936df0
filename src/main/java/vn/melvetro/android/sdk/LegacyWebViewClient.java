package vn.melvetro.android.sdk;

/**
 * The client for WebViews without shouldInterceptRequest, which get the legacy template: page load
 * and clicks are handled as in MraidWebViewClient.
 */
class LegacyWebViewClient extends MraidWebViewClient {
	LegacyWebViewClient(MelvetroMraidView view) {
		super(view);
	}
}
