// Stand-in for the Melvetro ad SDK's MelvetroView (an ad service, not rebuilt): a banner container
// that keeps the targeting and listener it is given and fetches no ads; it shows an ad only when a
// run's own call hands it one (showAd), in the SDK's MelvetroMraidView.
package vn.melvetro.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MelvetroView extends FrameLayout {
	private static String age;
	private static String gender;
	private static boolean hadViewFullScreen;

	/**
	 * Receives the MRAID view's messages (2: an animation ended).
	 */
	public Handler arrHandler = new Handler(Looper.getMainLooper());

	private boolean fetchingAdsEnabled = true;
	private z callbackListener;

	public MelvetroView(Context context) {
		super(context);
	}

	public MelvetroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAge(String value) {
		age = value;
	}

	public static void setGender(String value) {
		gender = value;
	}

	public static void setHadViewFullScreen(boolean value) {
		hadViewFullScreen = value;
	}

	public void setFetchingAdsEnabled(boolean enabled) {
		fetchingAdsEnabled = enabled;
	}

	public void setMelveTroViewCallbackListener(z listener) {
		callbackListener = listener;
	}

	/** Shows this ad's HTML in an MRAID view that fills the banner, in place of any earlier ad. */
	public MelvetroMraidView showAd(String html) {
		removeAllViews();
		MelvetroMraidView view = new MelvetroMraidView(getContext(), callbackListener, new MelvetroViewHolder(this), arrHandler,
				this, new AdContent(getContext(), html), true, false, new AdOptions());
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.loadAd();
		return view;
	}
}
