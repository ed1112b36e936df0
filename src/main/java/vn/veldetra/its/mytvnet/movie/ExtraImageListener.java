/*
 * Shows a downloaded bitmap on a main-row image button. It fades the bitmap in only when it
 * arrives after the request; a cache hit appears without animation.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.R;

class ExtraImageListener implements ImageLoader.ImageListener {

	final MovieHomeFragment fragment;
	final ImageButton button;
	
	ExtraImageListener(MovieHomeFragment fragment, ImageButton button) {
		this.fragment = fragment;
		this.button = button;
	}
	
	/**
	 * Errors are ignored, and the button stays with the null bitmap set before loading.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// The first, immediate callback for an uncached image carries a null bitmap, which this
		// check skips.
		if (response.getBitmap() != null) {
			this.button.setImageBitmap(response.getBitmap());
			if (!isImmediate) {
				Animation fadeIn = AnimationUtils.loadAnimation(
						this.fragment.activity, R.anim.fade_in);
				this.button.startAnimation(fadeIn);
			}
		}
	}

}
