/*
 * Puts the selected channel's logo into the detail fragment's channelImage once the image loader
 * delivers it. Load errors are ignored, so the image stays as it was.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.R;

/**
 * Handle event from requesting channel logo
 * 
 */
class TvodLogoImageListener implements ImageLoader.ImageListener {
	final TvodChannelDetailFragment owner;
	
	TvodLogoImageListener(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override	
    public void onErrorResponse(VolleyError error) {
        // Do nothing
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

        // Volley can call back immediately with a null bitmap before loading, so only a real
        // bitmap is applied.
        if (response.getBitmap() != null) {       	
			owner.channelImage.setImageBitmap(response.getBitmap());
			
			//fade-in effect
			if (!isImmediate) { 
				owner.channelImage.startAnimation(AnimationUtils.loadAnimation(owner.activity, R.anim.fade_in));
			}
        }
    }
}
