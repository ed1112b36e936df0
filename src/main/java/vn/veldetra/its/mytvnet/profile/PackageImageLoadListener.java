/*
 * Volley image listener that puts a loaded package image onto one ImageButton. onResponse sets the
 * bitmap and may fade it in. onErrorResponse does nothing, so the button keeps whatever image it
 * already had.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class PackageImageLoadListener implements ImageLoader.ImageListener {

    final UserDetailFragment fragment;

    final ImageButton imageView;

    PackageImageLoadListener(final UserDetailFragment fragment, final ImageButton imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
        // Volley first calls back with a null bitmap while a network load is still pending, and
        // this check skips that call.
        if (response.getBitmap() != null) {
            this.imageView.setImageBitmap(response.getBitmap());
            // isImmediate is true for cache hits, so only images loaded from the network fade in.
            if (!isImmediate) {
                this.imageView
                        .startAnimation(AnimationUtils.loadAnimation(MainApp.getInstance(),
                                R.anim.fade_in));
            }
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
    }

}
