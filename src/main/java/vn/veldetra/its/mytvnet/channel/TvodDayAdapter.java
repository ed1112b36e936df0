/*
 * Lists the TVOD days for a spinner-like control from the host's ScheduleData, with one row per
 * day up to getMaxTVODDays. Rows below getTVODDays are drawn normally, and the rest are faded with
 * a lock icon. The closed view and the drop-down both go through getAllView, which differs between
 * them only in the title text.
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
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ScheduleDates;

class TvodDayAdapter extends BaseAdapter {

	final TvodChannelDetailFragment detailFragment;
	
	TvodDayAdapter(TvodChannelDetailFragment fragment) { detailFragment = fragment; }
	
	@Override
	public int getCount() {
		// There are zero rows while the fragment has no host or the host has no schedule yet.
		if(detailFragment.host == null || detailFragment.host.getTVODChannelDetailData() == null)
			return 0;
		return (int) detailFragment.host.getTVODChannelDetailData().getMaxTVODDays();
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
		return getAllView(position, convertView, parent, true);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getAllView(position, convertView, parent, false);
	}
	
	/**
	 * When displayDayOfWeek is true (the closed view), the title is just the date string; when
	 * false (drop-down rows), the date is prefixed with the day-of-week string and a comma.
	 */
	public View getAllView(int position, View convertView, ViewGroup parent, boolean displayDayOfWeek) {
		
		if(convertView == null)
			convertView = ((LayoutInflater) MainApp.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_with_lock, parent, false);
		
		try {
			ScheduleData scheduleData = detailFragment.host.getTVODChannelDetailData();
			ScheduleDates scheduleDates = (ScheduleDates) scheduleData.getChildFromPosition(position);
			
			TextView textView = (TextView) convertView.findViewById(R.id.item_title_txt);
			
			String titleString = (displayDayOfWeek?"":scheduleDates.getDateOfWeekString() + ", ") + scheduleDates.getDateString();
			textView.setText(titleString);
			
			// Example: maxTVODDays 7 and tvodDays 3 give rows 0 to 2 in dark text without a lock,
			// and rows 3 to 6 faded with the lock visible.
			if(position < scheduleData.getTVODDays()) {
				textView.setTextColor(MainApp.getResource().getColor(R.color.dark_text_color));
				convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.INVISIBLE);				
			}
			else {
				textView.setTextColor(MainApp.getResource().getColor(R.color.semi_trans_dark_text_color));
				convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.VISIBLE);				
			}
			
		} catch (Exception e) {
			// Any binding failure is logged, and the row is cleared so a recycled row shows no stale day.
			e.printStackTrace();
			((TextView) convertView.findViewById(R.id.item_title_txt)).setText("");
			convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
