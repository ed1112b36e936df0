/*
 * Handles system UI visibility changes for the owner's view by reading and updating the owner's
 * package-visible fields. If any bit of fullscreenMask is present, the UI counts as hidden.
 * Otherwise showFlags are reapplied and the listener is told the UI is visible.
 */
package vn.veldetra.its.utils.fullscreen;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final HoneycombFullScreenController owner;

    SystemUiVisibilityListener(HoneycombFullScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((owner.fullscreenMask & visibility) != 0) {
            // Below API 16 the window fullscreen flag is set here and cleared in the other branch,
            // alongside the view flags.
            if (Build.VERSION.SDK_INT < 16) {
                owner.activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
            owner.listener.onVisibilityChange(false);
            owner.systemUiVisible = false;
        } else {
            owner.view.setSystemUiVisibility(owner.showFlags);
            if (Build.VERSION.SDK_INT < 16) {
                owner.activity.getWindow().setFlags(
                        0,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
            owner.listener.onVisibilityChange(true);
            owner.systemUiVisible = true;
        }
    }
}
