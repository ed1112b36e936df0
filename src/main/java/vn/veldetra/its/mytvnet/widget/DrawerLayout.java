package vn.veldetra.its.mytvnet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

/**
 * Patched version of {@link android.support.v4.widget.DrawerLayout}.
 * Can be used anywhere the normal support class can.
 * <p/>
 * This class differs from the stock DrawerLayout in three ways:
 * <ol>
 * <li>It listens to view hierarchy changes to apply {@link #touchBlocker} to any views added as
 * children of the {@link DrawerLayout} other than the content view.
 * <li>Adjusts focus using {@link #internalDrawerListener}:
 * <ol>
 * <li>When a drawer opens while the content view has focus, focus moves to the drawer.
 * <li>When a drawer closes while it has focus, focus returns to the content view.
 * </ol>
 * <li>Overrides {@link #addFocusables}, {@link #onRequestFocusInDescendants}, and
 * {@link #dispatchPopulateAccessibilityEvent} so that only the open drawers are used
 * while any are open, and the content view otherwise.
 * </ol>
 */
public final class DrawerLayout extends android.support.v4.widget.DrawerLayout
{
    /**
     * Listener that consumes {@link android.view.MotionEvent}s.
     */
    static final View.OnTouchListener touchBlocker = new ConsumeTouchListener();
 
    /**
     * Listener set by callers; receives the drawer events forwarded by
     * {@link #internalDrawerListener}.
     */
    DrawerListener drawerListener;
 
    /**
     * Listener registered with the parent class; manages focus between the content view
     * and the drawers and forwards events to {@link #drawerListener}.
     */
    private final DrawerListener internalDrawerListener =
            new DrawerFocusListener(this);
 
    /**
     * Listener that copies the {@link #touchBlocker} onto every child view other than the
     * content view.
     */
    private final ViewGroup.OnHierarchyChangeListener hierarchyListener =
            new ChildTouchInstaller(this);
 
    public DrawerLayout(Context context)
    {
        super(context);
        initialize();
    }
 
    public DrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
 
    public DrawerLayout(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }
 
    /**
     * Sets the descendant focusability and installs the internal listeners.
     */
    private void initialize()
    {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        super.setDrawerListener(internalDrawerListener);
        setOnHierarchyChangeListener(hierarchyListener);
    }
 
    /**
     * @return The content view, which is the first child.
     */
    final View getContentView()
    {
        return getChildAt(0);
    }
 
    /**
     * Stores a {@link DrawerListener} to respond to state changes.
     */
    @Override
    public void setDrawerListener(DrawerListener listener)
    {
        drawerListener = listener;
    }
 
    /**
     * Includes open drawers' focusable views as retrievable by the focus controller.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction,
            int focusableMode)
    {
        int preCount = views.size();
        int descendantFocusability = getDescendantFocusability();
        if (descendantFocusability != FOCUS_BLOCK_DESCENDANTS)
        {
            boolean found = false;
            for (int i = 1; i < getChildCount(); ++i)
            {
                View child = getChildAt(i);
                if (isDrawerOpen(child))
                {
                    child.addFocusables(views, direction, focusableMode);
                    found = true;
                }
            }
            if (!found)
            {
                getContentView().addFocusables(views, direction, focusableMode);
            }
        }
        if (descendantFocusability != FOCUS_AFTER_DESCENDANTS ||
                preCount == views.size())
        {
            if (isFocusable())
            {
                if ((focusableMode & FOCUSABLES_TOUCH_MODE) != FOCUSABLES_TOUCH_MODE ||
                        !isInTouchMode() || isFocusableInTouchMode())
                {
                    views.add(this);
                }
            }
        }
    }
 
    /**
     * Requests focus in the open drawers if there are any, otherwise in the content view.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect)
    {
        boolean found = false;
        for (int i = 1; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            if (isDrawerOpen(child))
            {
                if (child.requestFocus(direction, previouslyFocusedRect))
                {
                    return true;
                }
                found = true;
            }
        }
        return found ?
                false : getContentView().requestFocus(direction, previouslyFocusedRect);
    }
 
    /**
     * Populates the event from the open drawers if there are any, otherwise from the content view.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent)
    {
        boolean found = false;
        for (int i = 1; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            if (isDrawerOpen(child))
            {
                if (child.dispatchPopulateAccessibilityEvent(accessibilityEvent))
                {
                    return true;
                }
                found = true;
            }
        }
        return found ?
                false : getContentView().dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }
}
