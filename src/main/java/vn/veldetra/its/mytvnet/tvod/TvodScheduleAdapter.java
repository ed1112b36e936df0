/*
 * Lists the programmes of the detail fragment's selectedDay, one ScheduleItem per row, with title,
 * time string and status icons. Row styling depends on whether selectedDayIndex falls within the
 * channel's free getTVODDays, and on each item's schedule status, where 1 means playing and 0
 * scheduled. isEnabled lets only those two statuses be clicked, and TvodItemClickListener checks
 * it again before playing.
 */
package vn.veldetra.its.mytvnet.tvod;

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

/**
 * Adapter for programme list
 * 
 */
class TvodScheduleAdapter extends BaseAdapter {
	final TvodChannelDetailFragment owner;
	
	TvodScheduleAdapter(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Zero while no day is selected.
		return (owner.selectedDay != null) ? owner.selectedDay.getCount() : 0;
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public boolean isEnabled(int position) {
		if (owner.selectedDay != null) {
			// Without a selected day no row is enabled, and a status other than 0 or 1 also
			// disables the row.
			byte scheduleStatus = ((ScheduleItem)owner.selectedDay.getChildFromPosition(position)).getScheduleStatus();
			// 1: playing, 0: scheduled
			return (scheduleStatus == 1 
					|| scheduleStatus == 0);
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.tvod_detail_item, parent, false);
		}

		try
		{
			ScheduleItem scheduleItem = (ScheduleItem)owner.selectedDay.getChildFromPosition(position);
			
			//TVOD status icon
			ImageView icon = (ImageView)convertView.findViewById(R.id.tvod_icon_img);
			TextView title = (TextView)convertView.findViewById(R.id.tvod_schedule_title);
			title.setText(scheduleItem.getTitle());
			//Schedule time
			((TextView)convertView.findViewById(R.id.tvod_schedule_time))
				.setText(scheduleItem.getTimeString());
			
			// For example, on a free day status 1 shows the playing marker, the state-list text
			// color and the TVOD icon. Status 0 hides the marker, uses dark text and keeps the
			// icon. Any other status also hides the icon.
			if (owner.selectedDayIndex < owner.selectedChannel.getTVODDays()) {
				icon.setImageResource(R.drawable.tvod_ic);
				if (scheduleItem.getScheduleStatus() == 1) { //playing
					convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.VISIBLE);
					
					title.setTextColor(MainApp.getResource().getColorStateList(R.color.btn_tvod_text_color_state));
					icon.setVisibility(View.VISIBLE);
				} else { //normal item
					convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.INVISIBLE);
					title.setTextColor(MainApp.getResource().getColor(R.color.dark_text_color));
					
					if (scheduleItem.getScheduleStatus() == 0) {//not yet play
						icon.setVisibility(View.VISIBLE);	//show ready to play icon				
					} else {
						icon.setVisibility(View.INVISIBLE);
					}
				}							
			} else { //package item (not free)
				// On a locked day every row gets the lock icon and dimmed text, and the playing
				// marker stays hidden.
				icon.setImageResource(R.drawable.lock_ic);
				icon.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.tvod_schedule_playing_icon_img).setVisibility(View.INVISIBLE);
				title.setTextColor(MainApp.getResource().getColor(R.color.semi_trans_dark_text_color));
				
                // The lock stays visible only for playing or scheduled items and is hidden for
                // other statuses.
                if (scheduleItem.getScheduleStatus() == 0
                		|| scheduleItem.getScheduleStatus() == 1) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                	icon.setVisibility(View.INVISIBLE);
                }
			}			
		} catch (Exception e) {
			// Binding errors are only logged, leaving the row as far as it was filled.
			e.printStackTrace();
		}

		return convertView;
	}
}
