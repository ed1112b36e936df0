/*
 * Receives a Volley image result for one grid tile and applies it only if the ImageView still
 * carries the position tag set in ChannelGridAdapter.getView, so a recycled view never gets
 * another channel's logo.
 */
package vn.veldetra.its.mytvnet.channel;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import vn.veldetra.its.mytvnet.R;

class ChannelImageLoadListener implements ImageListener {

	final ChannelGridAdapter adapter;
	final ImageView imageView;
	final int position;
	
	ChannelImageLoadListener(ChannelGridAdapter adapter, ImageView imageView, int position) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.position = position;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// A null bitmap, as in the immediate callback on a cache miss, is skipped. Only images
		// delivered later (isImmediate false) fade in; cached ones appear at once.
		if(response.getBitmap() != null && ((Integer) imageView.getTag()).intValue() == position) {
			imageView.setImageBitmap(response.getBitmap());
			if(!isImmediate) {
				imageView.startAnimation(
						android.view.animation.AnimationUtils.loadAnimation(
								adapter.fragment.activity, R.anim.fade_in));
			}
		}
	}
}
