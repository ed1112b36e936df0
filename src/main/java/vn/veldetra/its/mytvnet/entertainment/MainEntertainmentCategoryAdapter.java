/*
 * Binds each dashboard row to a category from the activity's dashboardData, reading that data
 * again on every call: the row gets the name, a background that alternates by position, and a
 * thumbnail requested through the app's ImageLoader with a CategoryImageLoadListener. After
 * dashboardData changes, the activity must call notifyDataSetChanged, as
 * MainEntertainmentCategoryResponseHandler does.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Category;

class MainEntertainmentCategoryAdapter extends BaseAdapter {
	final MainEntertainmentActivity activity;

	MainEntertainmentCategoryAdapter(final MainEntertainmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Zero rows until dashboardData exists.
		return activity.dashboardData == null ? 0 : activity.dashboardData
				.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.entertainment_dashboard_item, parent, false);
		}

		try {
			Category category = (Category) activity.dashboardData
					.getChildFromPosition(position);
			((TextView) convertView.findViewById(R.id.dashboard_item_title_txt))
					.setText(category.getName());
			ImageView dashboardItemImg = ((ImageView) convertView
					.findViewById(R.id.dashboard_item_img));
			// The tag and the cleared bitmap must be set before the load starts: otherwise a
			// recycled row would keep showing its old image, and the listener's position check
			// depends on this tag.
			dashboardItemImg.setTag(position);
			dashboardItemImg.setImageBitmap(null);
			MainApp.getInstance()
					.getImageLoader()
					.get(category.getImageUrl(),
							new CategoryImageLoadListener(this,
									dashboardItemImg, position));
			// Even positions take the first color and odd ones the second; for example, position 3
			// gets the second.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#8dc63f"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#00bcc8"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return convertView;
	}
}
