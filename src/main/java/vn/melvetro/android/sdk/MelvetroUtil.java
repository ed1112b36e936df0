package vn.melvetro.android.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Unit conversion, placement types and logging of the ad SDK.
 */
public class MelvetroUtil {
	public static final int PLACEMENT_TYPE_INLINE = 0;
	public static final int PLACEMENT_TYPE_INTERSTITIAL = 1;

	static final String TAG = "Melvetro";

	public static int pxToDp(int px, Context context) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * level is a Log priority (4 info, 5 warn, 6 error); a null tag logs under "Melvetro".
	 */
	public static void log(String tag, int level, String message) {
		Log.println(level, tag == null ? TAG : tag, message == null ? "" : message);
	}
}
