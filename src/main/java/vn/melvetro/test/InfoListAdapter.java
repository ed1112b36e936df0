/*
 * Shows a list of InfoItem entries, one row per item, each with the same icon plus the item's
 * title and description. Rows are inflated from list_item_info only when the list view passes no
 * recycled view, and getView refills every field on each call.
 */
package vn.melvetro.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.veldetra.its.mytvnet.R;

public class InfoListAdapter extends BaseAdapter{
	private ArrayList<InfoItem> items;
	private Context      context;
	public InfoListAdapter(ArrayList<InfoItem> items, Context c){
		  this.items   = items;
		  this.context = c;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so row ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflating only when convertView is null reuses scrolled-off rows; every field is reset
		// below, so a reused row keeps no data from its earlier item.
		if(rowView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null parent means the root layout params of the row layout are not applied.
			rowView = inflater.inflate(R.layout.list_item_info, null);
		}
		ImageView itemImage = (ImageView)rowView.findViewById(2131034116);
		TextView   itemTitle= (TextView)rowView.findViewById(2131034118);
		TextView   itemDesc = (TextView)rowView.findViewById(2131034119);
		itemImage.setImageResource(R.drawable.abc_ic_go_search_api_mtrl_alpha);
		itemTitle.setText(items.get(pos).getTitle());
		itemDesc.setText(items.get(pos).getDescription());
		
		return rowView;
	}

}
