/*
 * Touch listener that reports every event as handled, so the view it is set on swallows all
 * touches.
 */
package vn.veldetra.its.mytvnet.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * {@link View.OnTouchListener} that consumes its events.
 */
final class ConsumeTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return true;
    }
}
