/*
 * Opens EntertainmentClipListActivity for the tapped dashboard category, passing its id and name
 * as extras; the category is read from the activity's dashboardData at the same position the
 * adapter used to draw the row.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.model.Category;

class MainEntertainmentCategoryClickListener implements
		AdapterView.OnItemClickListener {
	final MainEntertainmentActivity activity;

	MainEntertainmentCategoryClickListener(
			final MainEntertainmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception while reading the category is printed, and no screen opens.
		try {
			Intent intent = new Intent(activity,
					EntertainmentClipListActivity.class);
			Category category = (Category) activity.dashboardData
					.getChildFromPosition(position);
			intent.putExtra("EntertainmentClipListActivity:mCateId",
					category.getId());
			intent.putExtra("EntertainmentClipListActivity:mCateName",
					category.getName());
			activity.startActivity(intent);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
