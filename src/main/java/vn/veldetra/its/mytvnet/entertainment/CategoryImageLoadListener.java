/*
 * Shows a Volley-loaded category thumbnail in a dashboard row, but only while the row's ImageView
 * still carries the position tag that MainEntertainmentCategoryAdapter.getView set before it
 * requested the image.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.R;

class CategoryImageLoadListener implements ImageLoader.ImageListener {
	final MainEntertainmentCategoryAdapter adapter;
	final ImageView imageView;
	final int position;

	CategoryImageLoadListener(
			final MainEntertainmentCategoryAdapter adapter,
			final ImageView imageView, final int position) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.position = position;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// On a cache miss, Volley first calls back with a null bitmap before the network request
		// finishes, so that call is ignored and the real image is shown when it arrives.
		if (response.getBitmap() != null) {
			int imagePosition = (Integer) imageView.getTag();
			// the view may have been recycled for another position
			if (imagePosition == position) {
				imageView.setImageBitmap(response.getBitmap());
				// Only images that came later from the network fade in; a cached bitmap delivered
				// during the request call is shown at once.
				if (!isImmediate) {
					Animation fadeInAnim = AnimationUtils.loadAnimation(adapter.activity, R.anim.fade_in);
				    imageView.startAnimation(fadeInAnim);
				}
			}
		}
	}
}
