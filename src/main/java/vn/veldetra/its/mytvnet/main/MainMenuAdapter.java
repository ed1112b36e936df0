/*
 * Backs the sticky-header drawer list with a fixed array of seven entries, each holding an icon,
 * title, header group and action. getView draws the profile entry from the live user session:
 * member status 2 swaps in the activation icon and title, and the balance appears while session
 * data is loaded. The drawer must be redrawn after the session changes. getHeaderId groups entries
 * by each item's header id, which also indexes headerTitles.
 */
package vn.veldetra.its.mytvnet.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.help.AboutActivity;
import vn.veldetra.its.mytvnet.help.MainHelpActivity;
import vn.veldetra.its.mytvnet.profile.MainProfileActivity;
import vn.veldetra.its.utils.ThousandsFormatter;

/**
 * Entries of the drawer menu, grouped under an account header (0) and an application header (1).
 * The profile entry follows the member status and shows the balance, so the activity refreshes
 * this adapter after each member check.
 */
class MainMenuAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	final MainActivity activity;
	private final DashboardItem[] items;
	/**
	 * Indexed by the item header id, so header ids must be 0 or 1. The items list each group in
	 * one run, so each sticky header appears once.
	 */
	private final int[] headerTitles = new int[] { R.string.main_menu_header_account, R.string.main_menu_header_application };

	MainMenuAdapter(MainActivity activity) {
		this.activity = activity;
		// An icon of 0 means no icon. getView finds the profile entry by its ic_profile icon, so
		// changing that icon drops the status and balance display.
		items = new DashboardItem[] {
				new DashboardItem(activity, R.drawable.ic_profile, 0, R.string.main_menu_profile, 0, new OpenScreenAction(activity, MainProfileActivity.class)),
				new DashboardItem(activity, 0, 0, R.string.main_menu_charge, 0, new ChargeAction(activity)),
				new DashboardItem(activity, R.drawable.ic_remoter, 0, R.string.service_remote_control, 0, new RemoteControlAction(activity)),
				new DashboardItem(activity, 0, 0, R.string.logout, 0, new LogoutAction(activity)),
				new DashboardItem(activity, 0, 0, R.string.language, 1, new LanguageAction(activity)),
				new DashboardItem(activity, 0, 0, R.string.title_activity_main_help, 1, new OpenScreenAction(activity, MainHelpActivity.class)),
				new DashboardItem(activity, R.drawable.ic_launcher, 0, R.string.main_menu_about, 1, new OpenScreenAction(activity, AboutActivity.class)) };
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public DashboardItem getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The array is final and is filled only here, so positions can serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as is, so every view state set below must be set again on each
		// call.
		if (rowView == null)
			rowView = LayoutInflater.from(activity).inflate(R.layout.main_menu_item, parent, false);

		DashboardItem item = items[position];
		ImageView iconView = (ImageView) rowView.findViewById(R.id.main_menu_item_img);
		TextView titleView = (TextView) rowView.findViewById(R.id.main_menu_item_title_txt);
		TextView detailView = (TextView) rowView.findViewById(R.id.main_menu_item_detail_txt);

		int iconResId = item.iconResId;
		int titleResId = item.titleResId;
		// Hidden by default so a recycled profile row does not carry its balance onto another
		// entry.
		detailView.setVisibility(View.GONE);
		if (iconResId == R.drawable.ic_profile) {
			// Status 2 (not active) turns the profile entry into the activation entry.
			if (MainApp.userSession.getMemberStatus() == 2) {
				iconResId = R.drawable.ic_profile_active;
				titleResId = R.string.dashboard_item_profile_active;
			}
			// The balance line appears only while the session data is not cleared.
			if (!MainApp.userSession.isDataCleared()) {
				detailView.setText(ThousandsFormatter.toString(MainApp.userSession.getUserMoney()) + activity.getString(R.string.vnd));
				detailView.setVisibility(View.VISIBLE);
			}
		}

		if (iconResId != 0) {
			iconView.setImageResource(iconResId);
			iconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the row, unlike GONE.
			iconView.setVisibility(View.INVISIBLE);
		}
		titleView.setText(titleResId);
		return rowView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View headerView = convertView;
		if (headerView == null)
			headerView = LayoutInflater.from(activity).inflate(R.layout.main_menu_header, parent, false);

		((TextView) headerView.findViewById(R.id.main_menu_header_txt)).setText(headerTitles[items[position].getHeaderId()]);
		return headerView;
	}

	@Override
	public long getHeaderId(int position) {
		// Entries in the same group share one id, which tells the sticky list where each header's
		// run ends.
		return items[position].getHeaderId();
	}
}
