package vn.veldetra.its.mytvnet.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Utility {@link ViewGroup.OnHierarchyChangeListener} that binds
 * {@link DrawerLayout#touchBlocker} to any added non-content views.
 */
class ChildTouchInstaller implements ViewGroup.OnHierarchyChangeListener
{
    /**
     * Target container.
     */
    final DrawerLayout layout;
 
    /**
     * Basic constructor setting the target {@link DrawerLayout}.
     */
    ChildTouchInstaller(DrawerLayout layout)
    {
        this.layout = layout;
    }
 
    @Override
    public void onChildViewAdded(View parent, View child)
    {
        if (layout == parent && child != layout.getContentView())
        {
            child.setOnTouchListener(DrawerLayout.touchBlocker);
        }
    }
 
    @Override
    public void onChildViewRemoved(View parent, View child)
    {
    }
}
