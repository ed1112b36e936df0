/*
 * Feeds a MovieCategoryFragment's categories to a sticky-header list. Each position maps to a
 * category in pageData. Level-1 categories become empty placeholder rows, while deeper ones become
 * text rows. Rows are grouped under a header named after the category whose id equals their movie
 * type id.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MovieCategory;

class CateListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	final MovieCategoryFragment host;
	
	CateListAdapter(MovieCategoryFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	public int getCount() {
		// With no page data the list is empty, so the other methods are only reached once pageData
		// is set.
		return this.host.pageData == null ? 0 : this.host.pageData.getCateCount();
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
	public int getItemViewType(int position) {
		// The view type is the level minus one, so level 1 gives 0 and level 2 gives 1, matching
		// the two types declared below.
		return this.host.pageData == null ? 0 : this.host.pageData.getCateFromPosition(position).getLevel() - 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only categories deeper than level 1 can be tapped.
		return this.host.pageData.getCateFromPosition(position).getLevel() > 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled type-0 view is a bare View, and the level check below leaves it untouched.
		if (convertView == null) {
			// top-level categories are shown only as sticky headers
			if (getItemViewType(position) <= 0)
				return new View(this.host.activity);
			
			LayoutInflater mInflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_cate_child, parent, false);
		}
		try {
			MovieCategory cate = this.host.pageData.getCateFromPosition(position);
			if (cate.getLevel() > 1) {
				((TextView) convertView.findViewById(R.id.cate_list_item_txt)).setText(cate.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_cate_parent, parent, false);
			convertView.setBackgroundResource(R.drawable.bg_gradient_left_movie);
		}
		try {
			MovieCategory cate = this.host.pageData.getCateFromPosition(position);
			// The header shows the parent found by this row's movie type id, not the row itself.
			cate = this.host.pageData.getCateFromId(cate.getMovieTypeId());
			((TextView) convertView.findViewById(R.id.cate_list_item_txt)).setText(cate.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		int id = 0;
		try {
			id = Integer.valueOf(this.host.pageData.getCateFromPosition(position).getMovieTypeId());
		} catch (Exception e) {
		}
		return id;
	}

}
