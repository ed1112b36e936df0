/*
 * Fills each row of the TVOD channel list from the fragment's channelData, one ScheduleData per
 * position. Each row shows the current schedule title and time, plus a thumbnail loaded
 * asynchronously through the app's image loader. The row whose position equals the activity's
 * selected list index is drawn highlighted. TvodChannelItemClickListener changes that index and
 * calls notifyDataSetChanged, so the visible rows are redrawn with the highlight on the new row.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ScheduleData;

/**
 * Adapter to bind channels to ListView
 * 
 */
class TvodChannelAdapter extends BaseAdapter {
	final TvodChannelListFragment fragment;
	
	TvodChannelAdapter(TvodChannelListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// Zero until the fragment has obtained channelData, so the list stays empty before the
		// data holder exists.
		return fragment.channelData != null ? fragment.channelData.getCount() : 0;
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * The annotation allows the API 16 setBackground call below, while the runtime SDK check keeps
	 * older devices on setBackgroundDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.tvod_item, parent, false);
		}

		try
		{			
			ScheduleData g = (ScheduleData) fragment.channelData.getChildFromPosition(position);			
			
			TextView schedule = (TextView)convertView.findViewById(R.id.tvod_schedule_title);
			schedule.setText(g.getScheduleTitle());
			
			((TextView)convertView.findViewById(R.id.tvod_schedule_time))
					.setText(g.getScheduleTime());
			
			//thumbnail image
			final ImageView logoImage = (ImageView) convertView.findViewById(R.id.tvod_channel_img);
			// The tag records which position this recycled ImageView now belongs to.
			// TvodThumbnailListener compares it with its own position and drops bitmaps that
			// arrive after the row was reused.
			logoImage.setTag(position);
			// Clears the previous row's thumbnail so a recycled view shows no stale image while
			// the new one loads.
			logoImage.setImageBitmap(null);
			
			MainApp.getInstance().getImageLoader().get(g.getThumbnail(), 
					new TvodThumbnailListener(this, logoImage, position));
			
			// Highlight the selected item, update the title's font.
            if (fragment.activity.getSelectedListItemIndex() == position) {
            	convertView.setBackgroundResource(R.drawable.bg_gradient_right_tvod);
            	
            	((ImageView)convertView.findViewById(R.id.tvod_arrow_img)).setImageResource(R.drawable.listview_tvod_channel_arrow_selected);            	
            	schedule.setTypeface(null, Typeface.BOLD);
            	schedule.setTextColor(MainApp.getResource().getColor(R.color.light_text_color));
            } else {
            	// Both branches reset background, arrow, typeface and color, because a recycled
            	// view may still carry the highlighted styling.
            	if (android.os.Build.VERSION.SDK_INT < 16) {
            		convertView.setBackgroundDrawable(null);
            	} else {
            		convertView.setBackground(null);
            	}
            	
            	((ImageView)convertView.findViewById(R.id.tvod_arrow_img)).setImageResource(R.drawable.listview_tvod_channel_arrow);            	
            	schedule.setTypeface(null, Typeface.NORMAL);
            	schedule.setTextColor(MainApp.getResource().getColorStateList(R.color.btn_tvod_text_color_state));
            }
		} catch (Exception e) {
			// A failure while binding is only logged, and the row is returned partly filled.
			e.printStackTrace();
		}

		return convertView;
	}
}
