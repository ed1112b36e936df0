/*
 * Feeds the action bar category spinner one row more than the activity's cateListData holds.
 * Position 0 shows the "all channels" string, and each later position p shows the name of category
 * p-1. getItemId returns that category's id, or 0 for the first row, and ChannelNavigationListener
 * uses it to choose a filter. The closed view and the drop-down rows both reuse a given view or
 * build a TextView in the light text color.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.NamedItem;

class ChannelFilterAdapter extends BaseAdapter {
	final MainChannelActivity activity;

	ChannelFilterAdapter(MainChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The extra row is the "all channels" entry, so 5 categories give 6 rows.
		return activity.cateListData.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object; callers read ids through getItemId and names through the
		// views.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position 3 maps to category index 2, and position 0 has no category, so it yields id 0.
		return (0 < position) ? Integer
				.valueOf(activity.cateListData.getChildFromPosition(position - 1).getId())
				.intValue() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new TextView(activity);
			((TextView) view).setTextAppearance(activity, R.style.TextAppearance_Large);
			((TextView) view).setTextColor(MainApp.getResource().getColor(R.color.light_text_color));
		}

		// A failure while reading the name is only printed, and a recycled view keeps the text of
		// the row it showed before.
		try {
			if (0 < position) {
				((TextView) view)
						.setText(((NamedItem) activity.cateListData.getChildFromPosition(position - 1))
								.getName());
			} else {
				((TextView) view).setText(R.string.all_channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp
					.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated layout is cast to TextView, so its root must be a TextView.
			view = inflater.inflate(R.layout.list_item_default, parent, false);
			((TextView) view).setTextColor(MainApp.getResource().getColor(R.color.light_text_color));
		}

		try {
			if (0 < position) {
				((TextView) view)
						.setText(((NamedItem) activity.cateListData.getChildFromPosition(position - 1))
								.getName());
			} else {
				((TextView) view).setText(R.string.all_channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
