/*
 * Receives the movie image from Volley's ImageLoader and shows it in the detail activity's image
 * view.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import vn.veldetra.its.mytvnet.R;

class MovieDetailImageListener implements ImageListener {
	final MovieDetailActivity activity;
	
	MovieDetailImageListener (MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		if (response.getBitmap()!=null) {
			activity.imageView.setImageBitmap(response.getBitmap());
			// An immediate response is delivered from the cache during the request call, so only
			// images that arrive later fade in. A null bitmap, which an immediate call can carry,
			// is skipped.
			if (!isImmediate)
				activity.imageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
		}
	}
}
