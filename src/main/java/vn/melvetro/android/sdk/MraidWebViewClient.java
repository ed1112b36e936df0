package vn.melvetro.android.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * When the ad page has loaded, shows the view and sends the ad its MRAID state; links the ad opens
 * count as ad clicks.
 */
class MraidWebViewClient extends WebViewClient {
	final MelvetroMraidView view;

	MraidWebViewClient(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		view.setVisibility(WebView.VISIBLE);
		if (view.getneedmraid() && !view.getMraidLoaded()) {
			view.setMraidLoaded(true);
			view.setPlacementType(view.getPlacementType());
			view.updateSupportedFeatures();
			view.updateScreenProperties(2);
			view.initializeState();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		view.onAdClick(url);
		return true;
	}
}
