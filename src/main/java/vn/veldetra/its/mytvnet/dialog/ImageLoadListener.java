/*
 * Volley image callback that puts a loaded bitmap on an ImageButton. Load errors are ignored, so
 * the button keeps whatever image it had.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class ImageLoadListener implements ImageLoader.ImageListener {
    final PackageChangeDialog setup;
    final ImageButton button;
    ImageLoadListener(PackageChangeDialog setup, ImageButton imageButton){
        this.setup = setup;
        button = imageButton;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean b) {
        // A null bitmap can arrive, as when Volley has nothing cached yet, so such calls change
        // nothing.
        if (response.getBitmap() != null) {
            button.setImageBitmap(response.getBitmap());
            // The flag is Volley's isImmediate: true when the bitmap came from cache during the
            // request call. Only images that arrive later fade in.
            if (!b)
                button.startAnimation(AnimationUtils.loadAnimation(MainApp.getInstance(), R.anim.fade_in));
        }
    }
}
