// Stand-in for Vitamio's io.vov.vitamio.LibsChecker: playback here goes through android.media, which
// needs no native libraries to unpack, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/**
	 * Returns true: there are no native libraries to set up. The activity may be null (AudioService
	 * calls it from the background) and is left untouched.
	 */
	public static boolean checkVitamioLibs(final Activity ctx) {
		return true;
	}
}
