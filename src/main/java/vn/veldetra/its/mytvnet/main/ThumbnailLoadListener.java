/*
 * Image-loader callback that puts a loaded bitmap onto one ImageButton. Load errors are ignored,
 * so the button keeps its current image.
 */
package vn.veldetra.its.mytvnet.main;

import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.R;

class ThumbnailLoadListener implements ImageLoader.ImageListener {   
    
    final ImageButton button;
    final MainActivity activity;
    
    ThumbnailLoadListener(final MainActivity activity, final ImageButton button) {
        this.activity = activity;
        this.button = button;
    }
       
    @Override
    public void onErrorResponse(VolleyError error) {}

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A response can arrive without a bitmap, so only a non-null bitmap is applied.
        if(response.getBitmap() != null) {
        	button.setImageBitmap(response.getBitmap());
            // The fade-in runs only when the bitmap arrives after the load call returned. Images
            // delivered immediately during the call appear without animation.
            if(! isImmediate)
            	button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }
    
}
