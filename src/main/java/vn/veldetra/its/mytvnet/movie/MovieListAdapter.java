/*
 * Feeds a MovieListFragment's movie list to a list view. Normal rows show a title and thumbnail,
 * and a trailing loading row is added while the list isn't fully loaded, which is shown by data
 * status 3. View type 0 is a movie and type 1 is that loading row.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ImageViewHolder;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;

public class MovieListAdapter extends BaseAdapter {
	final MovieListFragment fragment;

	protected MovieListAdapter(MovieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// one extra row for the loading indicator unless all items are loaded
		return this.fragment.pageData == null ? 0 :
				this.fragment.pageData.getMovieListData().getDataStatus() == 3 ?
						this.fragment.pageData.getMovieListData().getCount() :
						this.fragment.pageData.getMovieListData().getCount() + 1;
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position equal to the movie count is the loading row, or every row when there
		// is no data.
		return this.fragment.pageData == null || position == this.fragment.pageData.getMovieListData().getCount() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) MainApp.getInstance()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.movie_item, parent, false);
			}
			try {
				ThumbnailItem thumbnail = (ThumbnailItem) this.fragment.pageData.getMovieListData()
						.getChildFromPosition(position);
				TextView title = (TextView) convertView.findViewById(R.id.movie_item_title_txt);
				ImageViewHolder holder;
				// The holder is created once per inflated view. A recycled view keeps its holder
				// and gets the new position, so the image load is tied to the row now shown.
				if (convertView.getTag() == null) {
					holder = new ImageViewHolder((ImageView) convertView
							.findViewById(R.id.movie_item_img), position);
					convertView.setTag(holder);
				} else {
					holder = (ImageViewHolder) convertView.getTag();
					holder.position = position;
				}

				title.setText(thumbnail.getName());
				ThumbnailItem.loadImageForMovieInfoHolder(holder, thumbnail.getImageUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) MainApp.getInstance()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.dialog_layout_loading, parent, false);
			}
		}
		return convertView;
	}

}
