/*
 * Renders the shared list of NewsItem rows for ListNewsActivity. Each row shows an image or a
 * default bitmap, the date, a title coloured by read state and the description. Each row gets new
 * TitleClickListener and DescriptionClickListener objects bound to its position. Both read items
 * and context from this adapter to mark the item read and open its link.
 */
package vn.melvetro.test;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.veldetra.its.mytvnet.R;

public class NewsListAdapter extends BaseAdapter{
	/**
	 * This is the same list object as the feed loader's, so rows loadNews adds appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<NewsItem> items;
	/**
	 * Used to inflate rows and, by the click listeners, to start viewers with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	Context context;
	public NewsListAdapter(ArrayList<NewsItem> items,Context c) {
		this.items=items;
		this.context=c;
		String s=""+this.items.size();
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
		// Always 0, so ids do not identify rows.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Recycled rows are reused; since every field and both listeners are set below, nothing
		// from the previous item carries over.
		if(rowView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item_news, null);
		}
		ImageView itemImage = (ImageView)rowView.findViewById(2131034120);
		TextView pubDate    = (TextView)rowView.findViewById(2131034122);
		TextView itemTitle  = (TextView)rowView.findViewById(2131034123);
		TextView itemDesc   = (TextView)rowView.findViewById(2131034124);
		// Items without an image get a bundled drawable, decoded again on each bind.
		if(items.get(position).getImage()==null)
			itemImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.abc_btn_switch_to_on_mtrl_00001));
	    else itemImage.setImageBitmap(items.get(position).getImage());
		pubDate.setText(items.get(position).getPubDate());
		itemTitle.setText(items.get(position).getTitle());
		// The colour is set in both branches because a recycled row may still carry the other
		// colour.
		if(items.get(position).read) itemTitle.setTextColor(Color.BLUE);
		else itemTitle.setTextColor(Color.GREEN);
		itemDesc.setText(items.get(position).getDescription());
		String temp=position+"";
		// Listeners are replaced on every bind so a recycled row acts on its new position.
		itemDesc.setOnClickListener(new DescriptionClickListener(this,position));
		itemTitle.setOnClickListener(new TitleClickListener(this, position));
		
		return rowView;
	}

}
