/*
 * Volley image callback that sets a loaded bitmap on a view holder's ImageView, but only while the
 * holder still shows the position captured when the request started.
 */
package vn.veldetra.its.mytvnet.model;

import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

final class ImageLoadListener implements ImageLoader.ImageListener {
	final ImageViewHolder holder;
	final int position;
	
	ImageLoadListener(ImageViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// skip the image if the holder has been reused for another position
		if (response.getBitmap() != null && holder.position == position) {
			holder.imageView.setImageBitmap(response.getBitmap());
			
			// Only network-loaded images fade in.
			if (!isImmediate)
				holder.imageView.startAnimation(AnimationUtils.loadAnimation(MainApp.getInstance(), R.anim.fade_in));
		}
	}
}
