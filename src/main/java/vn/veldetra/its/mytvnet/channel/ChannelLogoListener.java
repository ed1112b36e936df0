/*
 * Sets the TVOD detail fragment's channel logo from a Volley image result. Null bitmaps are
 * skipped, only images that arrive after the request (not from cache) fade in, and load errors
 * leave the current image unchanged.
 */
package vn.veldetra.its.mytvnet.channel;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import vn.veldetra.its.mytvnet.R;

class ChannelLogoListener implements ImageListener {

	final TvodChannelDetailFragment detailFragment;
	
	ChannelLogoListener(TvodChannelDetailFragment fragment) {
		detailFragment = fragment;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		if(response.getBitmap() != null) {
			detailFragment.channelImage.setImageBitmap(response.getBitmap());
			if(!isImmediate) {
				detailFragment.channelImage.startAnimation(
						android.view.animation.AnimationUtils.loadAnimation(
								detailFragment.activity, R.anim.fade_in));
			}
		}
	}
}
