/*
 * Holds the resources for one dashboard or menu entry. One constructor targets an activity class
 * and leaves action null; the other carries a MenuItemAction and an optional header id, and leaves
 * activityClass null.
 */
package vn.veldetra.its.mytvnet.main;

class DashboardItem
{
	final MainActivity activity;

	public int iconResId = 0;
	public int backgroundResId = 0;
	public int titleResId = 0;
	public Class activityClass = null;
	public MenuItemAction action = null;

	// stays -1 unless a non-negative header id is given
	private int headerId = -1;

	public int getHeaderId()
	{
		return headerId;
	}

	public DashboardItem(MainActivity activity, int iconResId, int backgroundResId, int titleResId, Class activityClass)
	{
		this.activity = activity;
		this.iconResId = iconResId;
		this.backgroundResId = backgroundResId;
		this.titleResId = titleResId;
		this.activityClass = activityClass;
	}

	public DashboardItem(MainActivity activity, int iconResId, int backgroundResId, int titleResId, int headerId, MenuItemAction action)
	{
		this.activity = activity;
		this.iconResId = iconResId;
		this.backgroundResId = backgroundResId;
		this.titleResId = titleResId;
		this.action = action;

		// A negative argument such as -5 keeps the default, so callers can pass any negative value
		// to mean no header.
		if (headerId >= 0)
			this.headerId = headerId;
	}
}
