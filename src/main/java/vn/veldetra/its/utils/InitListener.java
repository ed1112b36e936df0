/*
 * Callback handed the overlay container whenever OverlayManager resets it.
 */
package vn.veldetra.its.utils;

import android.widget.FrameLayout;

public interface InitListener {
    public void onInit(FrameLayout container);
}
