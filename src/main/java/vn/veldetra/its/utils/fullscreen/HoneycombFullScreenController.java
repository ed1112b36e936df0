/*
 * Builds two sets of system UI visibility flags from the constructor's flag bits: hideFlags, which
 * hide() applies to the view, and showFlags, which the shared SystemUiVisibilityListener reapplies
 * whenever the UI comes back. setup() must run before hide() so the view reports changes to that
 * listener. The listener checks the reported bits against fullscreenMask to tell a hidden state
 * from a shown one.
 */
package vn.veldetra.its.utils.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A fullscreen controller for devices with API >= 11
 */
@TargetApi(11)
public class HoneycombFullScreenController extends LegacyFullScreenController {

    boolean systemUiVisible = true;

    private View.OnSystemUiVisibilityChangeListener listener2 = new SystemUiVisibilityListener(this);

    int showFlags = 0;
    private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    int fullscreenMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    protected HoneycombFullScreenController(Activity activity, View videoView, int flags) {
        super(activity, videoView, flags);
        // Example: flags = 2 takes both branches, since 2 & 6 is also nonzero, so hideFlags gains
        // the fullscreen and navigation-hiding bits, plus immersive on API 19 or later.
        if ((this.flags & 2) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if ((this.flags & 6)!= 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            fullscreenMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= 19) {
                hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                fullscreenMask |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }


    }

    @Override
    public void setup() {
        view.setOnSystemUiVisibilityChangeListener(listener2);
    }

    @Override
    public void hide() {
        view.setSystemUiVisibility(hideFlags);
    }
}
