package vn.veldetra.its.utils.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * FullScreenController is used to modify the UI of an Activity so that
 * it can be properly hidden/shown.
 */
public abstract class FullScreenController {

    private static VisibilityListener NO_OP_LISTENER = new NoOpVisibilityListener();

    protected VisibilityListener listener = NO_OP_LISTENER;

    protected int flags;
    protected Activity activity;
    protected View view;

    protected FullScreenController(Activity activity, View videoView, int flags) {
        this.activity = activity;
        this.view = videoView;
        this.flags = flags;
    }

    /**
     * Picks the implementation by platform level. API 11 and up uses the view's system UI flags,
     * and older devices use window flags only.
     */
    public static FullScreenController getInstance(Activity activity, View view, int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? new HoneycombFullScreenController(activity, view,  flags)
                : new LegacyFullScreenController(activity, view, flags);
    }

    /**
     * Setup the controller.
     */
    abstract public void setup();

    /**
     * Hide the Activity's system UI.
     */
    abstract public void hide();

    /**
     * Set a visibility listener that will be notified when the system UI
     * becomes visible/hidden.
     */
    public void setOnVisibilityChangeListener(VisibilityListener listener) {
        // A null listener is replaced by the shared no-op, so subclasses can always call the
        // listener without a null check.
        this.listener = listener == null ? NO_OP_LISTENER : listener;
    }

}
