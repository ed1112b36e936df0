/*
 * Uses window flags instead of view visibility flags. setup() lets the layout extend over the
 * whole screen unless bit 1 of flags is set. hide() adds the fullscreen window flag when bit 2 is
 * set.
 */
package vn.veldetra.its.utils.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A fullscreen controller for devices with API < 11
 */
public class LegacyFullScreenController extends FullScreenController {

    private boolean visible = true;

    protected LegacyFullScreenController(Activity activity, View videoView, int flags) {
        super(activity, videoView, flags);
    }

    @Override
    public void setup() {
        if ((flags & 1) == 0) {
            Window window = activity.getWindow();
            // let the layout extend over the whole screen
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
    }

    @Override
    public void hide() {
        if ((flags & 2) != 0) {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        // The listener is told the UI is hidden even when bit 2 is clear and no window flag
        // changed.
        listener.onVisibilityChange(false);
        visible = false;
    }

}
