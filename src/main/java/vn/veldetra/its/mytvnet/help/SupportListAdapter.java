/*
 * Supplies the support titles to the list view from the fragment's ItemList and highlights the row
 * at the activity's selected index. The count is read from fragment.data on each call, so the list
 * shows nothing until the data exists. Calls to notifyDataSetChanged after a click or a load
 * redraw every row, which is what moves the highlight.
 */
package vn.veldetra.its.mytvnet.help;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.SupportItem;

/** Adapter to show list of supports in {@link SupportListFragment} */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SupportListAdapter extends BaseAdapter {
	final SupportListFragment fragment;
	
	SupportListAdapter(SupportListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.data != null ? fragment.data.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are fetched by position from fragment.data in getView, so nothing here relies on
		// getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row is reused as is; a new one is inflated through the application instance.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_default, parent, false);
		} else {
			view = convertView;
		}

		// A failed lookup, such as a child that is not a SupportItem, is only logged, so a
		// recycled row can keep its previous text.
		try {
			/* Get the support */
			SupportItem supportData = (SupportItem) fragment.data.getChildFromPosition(position);
			/* Display the support title */
			((TextView) view).setText(supportData.getTitle());

			/* Highlights the selected item */
			if (fragment.activity.getSelectedListItemIndex() == position)
				view.setBackgroundResource(R.drawable.bg_gradient_right_profile);
			else {
				// setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable; clearing is needed because a recycled row may still carry
				// the highlight.
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
					view.setBackgroundDrawable(null);
				else
					view.setBackground(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
