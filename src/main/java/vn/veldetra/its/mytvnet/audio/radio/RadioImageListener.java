/*
 * Volley image callback for one radio grid cell. It remembers the ImageView and the position it
 * was requested for, and sets the bitmap only while the view's tag still equals that position, so
 * a recycled cell never shows another row's image.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import vn.veldetra.its.mytvnet.R;

class RadioImageListener implements ImageListener{

	final RadioListAdapter adapter;
	final ImageView imageView;
	final int position;
	
	@Override
	public void onErrorResponse(VolleyError error) { }

	@Override
	public void onResponse(ImageContainer resp, boolean isInit) {
		if (resp.getBitmap() != null) {
			if ((Integer) imageView.getTag() == position) {
				imageView.setImageBitmap(resp.getBitmap());
				// isInit is true when the bitmap was delivered during the get call itself, so only
				// images that arrive later fade in.
				if (!isInit)
					imageView.startAnimation(AnimationUtils.loadAnimation(adapter.fragment.activity, R.anim.fade_in));
			}
		}
	}
	
	RadioImageListener(RadioListAdapter adapter, final ImageView imageView, int position) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.position = position;
	}

}
