package vn.veldetra.its.mytvnet.settings;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, which also keeps what postUrl was given (it loads nothing). */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
	String postedUrl;
	byte[] postedData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		postedUrl = url;
		postedData = postData;
	}
}
