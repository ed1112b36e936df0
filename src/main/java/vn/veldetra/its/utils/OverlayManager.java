/*
 * Adds a FrameLayout on top of an activity's decor view; at construction and on each reset the
 * container is made invisible and passed to the listener to fill.
 */
package vn.veldetra.its.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@TargetApi(14)
public class OverlayManager {
    protected final Activity activity;
    protected final FrameLayout container;
    protected InitListener listener = null;

    public OverlayManager(final Activity activity, final InitListener listener) {
        this.activity = activity;
        // The listener is stored before the container exists so the reset at the end of
        // construction can notify it.
        setListener(listener);

        container = new FrameLayout(this.activity);
        container.setFitsSystemWindows(true);
        ((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.container);

        reset();
    }

    public OverlayManager(final Activity activity) {
        this(activity, null);
    }

    /**
     * A null argument is ignored, so a listener can be replaced but not cleared.
     */
    public void setListener(final InitListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }

    public void reset() {
        container.setVisibility(View.INVISIBLE);

        if(listener != null) {
            listener.onInit(this.container);
        }
    }
}
