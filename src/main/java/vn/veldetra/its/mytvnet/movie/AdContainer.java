/*
 * Hands out a view for ads to be placed in a layout, and releases it later.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;

public interface AdContainer {
	View getAdView();
	void destroyAdView();
}
