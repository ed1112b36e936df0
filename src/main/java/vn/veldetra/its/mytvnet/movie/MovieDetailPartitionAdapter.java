/*
 * Supplies the rows of the partition picker on the movie detail screen, one row per item in the
 * activity's movieData. Each row is a centered TextView showing the movie_info_partition string, a
 * space, and the part's partition number.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.PartitionItem;

class MovieDetailPartitionAdapter extends BaseAdapter {
	final MovieDetailActivity activity;
	
	MovieDetailPartitionAdapter(MovieDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null movieData gives zero rows.
		return (activity.movieData==null) ? 0 : activity.movieData.getCount();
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
		View itemView;
		
		// A recycled view is reused as it is. The inflated list_item_default layout is cast to
		// TextView, so its root must be a TextView.
		if (convertView == null) // if it's not recycled,
			itemView = ((LayoutInflater)MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_default, parent, false);
		else
			itemView = convertView;
		
		// For partition 3 the text is the movie_info_partition string followed by " 3". If this
		// fails, the exception is logged and the row keeps its previous or empty text.
		try {
			((TextView)itemView).setText(MainApp.getResource().getString(R.string.movie_info_partition)+" "+((PartitionItem)activity.movieData.getChildFromPosition(position)).getPartition());
			((TextView)itemView).setGravity(Gravity.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return itemView;
	}

}
