/*
 * Supplies the day choices for the detail fragment's spinner from its selectedChannel, one
 * ScheduleDates per position up to getMaxTVODDays. Positions below getTVODDays are shown as free,
 * and later ones get dimmed text and a lock icon. The closed spinner and the drop-down rows are
 * both built by bindView, so they look the same.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ScheduleDates;

/**
 * Adapter to bind days to day selection spinner
 * 
 */
class TvodDayAdapter extends BaseAdapter {
	final TvodChannelDetailFragment owner;
	
	TvodDayAdapter(TvodChannelDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Zero while no channel is selected; otherwise the maximum day count cast to int.
		return (owner.selectedChannel == null)? 0 : (int) owner.selectedChannel.getMaxTVODDays();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {	
		return bindView(position, convertView, parent);		
	}
	
	private View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_item_with_lock, parent, false);
		}

		try {
			ScheduleDates g = (ScheduleDates) owner.selectedChannel.getChildFromPosition(position);
			TextView title = (TextView) convertView.findViewById(R.id.item_title_txt);

			title.setText(g.getDateOfWeekString() + ", " + g.getDateString());

			// For example, with getTVODDays 3 and getMaxTVODDays 7, rows 0 to 2 get dark text and
			// no lock, and rows 3 to 6 get the dimmed text and the lock. Each branch sets both the
			// color and the lock visibility, since a recycled row keeps its previous values.
			if (position < owner.selectedChannel.getTVODDays()) { // is free
				title.setTextColor(MainApp.getResource().getColor(R.color.dark_text_color));
				convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.INVISIBLE);
			} else {
				title.setTextColor(MainApp.getResource().getColor(R.color.semi_trans_dark_text_color));
				convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// The row is cleared so a recycled row shows no stale day.
			e.printStackTrace();
			((TextView) convertView.findViewById(R.id.item_title_txt)).setText("");
			convertView.findViewById(R.id.item_lock_icon_img).setVisibility(View.INVISIBLE);
		}

		return convertView;		
	}
}
