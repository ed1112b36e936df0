package vn.veldetra.its.mytvnet.tvod;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.R;

/**
 * Callback to handle event when load thumbnail on left side of a channel item
 * 
 */
class TvodThumbnailListener implements ImageLoader.ImageListener {
	final TvodChannelAdapter adapter;
	final ImageView imageView;
	/**
	 * The position this request was made for, matched against the view's tag when the bitmap
	 * arrives.
	 */
	final int position;
	
	TvodThumbnailListener(TvodChannelAdapter adapter, ImageView imageView, int position) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.position = position;
	}

	@Override
    public void onErrorResponse(VolleyError error) {
        // Do nothing
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

        // A null bitmap means the load is still pending. A later callback delivers the image.
        if (response.getBitmap() != null) {
        	// skip if the view has been recycled for another position
        	if (((Integer)imageView.getTag()).intValue() == position) {
				imageView.setImageBitmap(response.getBitmap());
				
				//fade-in effect
				if (!isImmediate) { 
					// The fade runs only for non-immediate loads, so cached images appear without
					// animation.
					imageView.startAnimation(AnimationUtils.loadAnimation(adapter.fragment.activity, R.anim.fade_in));
				}
			}
        }
    }
}
