/*
 * Binds the programmes in the fragment's daySchedule for the selected TVOD day into list rows. A
 * row's look depends on whether selectedDay is below the host's getTVODDays (an open day) and on
 * the item's schedule status. Status 1 gets the playing marker and highlight colour, status 0
 * keeps the TVOD icon, and other statuses hide it. isEnabled makes only status 0 and 1 rows
 * clickable.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ScheduleItem;

class TvodScheduleAdapter extends BaseAdapter {

	final TvodChannelDetailFragment detailFragment;
	
	TvodScheduleAdapter(TvodChannelDetailFragment fragment) { detailFragment = fragment; }
	
	@Override
	public int getCount() {
		return detailFragment.daySchedule != null ? detailFragment.daySchedule.getCount() : 0;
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
	public boolean isEnabled(int position) {
		// Rows are disabled when there is no daySchedule or no item at the position.
		if(detailFragment.daySchedule != null) {
			ScheduleItem scheduleItem = (ScheduleItem) detailFragment.daySchedule.getChildFromPosition(position);
			if(scheduleItem != null) {
				byte status = scheduleItem.getScheduleStatus();
				return status == 1 || status == 0;
			}
		}
		
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = ((LayoutInflater) MainApp.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tvod_detail_item, parent, false);
		
		try {
			
			ScheduleItem scheduleItem = (ScheduleItem) detailFragment.daySchedule.getChildFromPosition(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.tvod_icon_img);
			TextView textView = (TextView) convertView.findViewById(R.id.tvod_schedule_title);
			textView.setText(scheduleItem.getTitle());
			textView = (TextView) convertView.findViewById(R.id.tvod_schedule_time);
			textView.setText(scheduleItem.getTimeString());
			
			// Example: with getTVODDays 3, selectedDay 2 takes this branch and selectedDay 4 takes
			// the locked branch below.
			if(detailFragment.selectedDay < detailFragment.host.getTVODChannelDetailData().getTVODDays()) {
				imageView.setImageResource(R.drawable.tvod_ic);
				
				// Every branch sets the playing marker, title colour and icon visibility, because
				// a recycled row keeps whatever the previous item left.
				if(scheduleItem.getScheduleStatus() != 1) {
					convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.INVISIBLE);
					((TextView) convertView.findViewById(R.id.tvod_schedule_title))
							.setTextColor(MainApp.getResource().getColor(R.color.dark_text_color));
					
					if(scheduleItem.getScheduleStatus() == 0) {
						imageView.setVisibility(View.VISIBLE);
					}
					else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
				else {
					convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.tvod_schedule_title))
							.setTextColor(MainApp.getResource().getColor(R.color.tvod_color));
					imageView.setVisibility(View.VISIBLE);
				}
			}
			else {
				// On a locked day the icon becomes the lock and the title is faded. The lock shows
				// only for status 0 or 1, the same rows that isEnabled lets through.
				imageView.setImageResource(R.drawable.lock_ic);
				imageView.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.INVISIBLE);
				((TextView) convertView.findViewById(R.id.tvod_schedule_title))
						.setTextColor(MainApp.getResource().getColor(R.color.semi_trans_dark_text_color));
				
				if(scheduleItem.getScheduleStatus() == 0
						|| scheduleItem.getScheduleStatus() == 1) {
					imageView.setVisibility(View.VISIBLE);
				}
				else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
			
		} catch (Exception e) {
			// A binding failure is only printed, and the recycled row keeps its previous content.
			e.printStackTrace();
		}
		
		return convertView;
	}

}
