package vn.veldetra.its.mytvnet.widget;

import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.View;

/**
 * Listener that moves focus between the content view of a {@link DrawerLayout} and its drawers
 * as they open and close, and forwards every event to the layout's own
 * {@link DrawerListener}.
 */
class DrawerFocusListener implements DrawerListener
{
    /**
     * Target container.
     */
    final DrawerLayout layout;
 
    /**
     * Basic constructor setting the target {@link DrawerLayout}.
     */
    DrawerFocusListener(DrawerLayout layout)
    {
        this.layout = layout;
    }
 
    @Override
    public void onDrawerOpened(View view)
    {
        if (layout.getContentView().hasFocus())
        {
            view.requestFocus(View.FOCUS_FORWARD);
        }
        if (layout.drawerListener != null)
        {
            layout.drawerListener.onDrawerOpened(view);
        }
    }
 
    @Override
    public void onDrawerClosed(View view)
    {
        if (view.hasFocus())
        {
            layout.getContentView().requestFocus(View.FOCUS_FORWARD);
        }
        if (layout.drawerListener != null)
        {
            layout.drawerListener.onDrawerClosed(view);
        }
    }
 
    @Override
    public void onDrawerSlide(View view, float slide)
    {
        if (layout.drawerListener != null)
        {
            layout.drawerListener.onDrawerSlide(view, slide);
        }
    }
 
    @Override
    public void onDrawerStateChanged(int state)
    {
        if (layout.drawerListener != null)
        {
            layout.drawerListener.onDrawerStateChanged(state);
        }
    }
}
