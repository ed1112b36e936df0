// Stand-in for the Melvetro ad SDK's listener interface z (an ad service, not rebuilt): the
// callbacks a MelvetroView host receives.
package vn.melvetro.android.sdk;

public interface z {
	void onApplicationPause();

	void onApplicationResume();

	void onError(Exception e);

	void onAdClicked();

	void onIllegalHttpStatusCode(int statusCode, String message);

	void onLoaded(boolean loaded, MelvetroView view);
}
