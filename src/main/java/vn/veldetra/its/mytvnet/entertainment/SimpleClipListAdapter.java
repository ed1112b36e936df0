/*
 * Feeds SimpleClipListFragment's list from its clipList with two row types: clip rows that show a
 * title and thumbnail, and one trailing loading row while clipList's data status is not 3. The
 * loading row sits at index clipList.getCount(), so getCount and getItemViewType must agree on
 * where it is. SimpleClipListScrollListener requests the next page as the user nears that end.
 */
package vn.veldetra.its.mytvnet.entertainment;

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
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;

public class SimpleClipListAdapter extends BaseAdapter {

	final SimpleClipListFragment mFragment;

	protected SimpleClipListAdapter(final SimpleClipListFragment fragment) {
		mFragment = fragment;
	}

	/**
	 * For example, 20 clips with data status 2 give 21 rows, the last being the spinner; with
	 * status 3 they give 20 rows.
	 */
	@Override
	public int getCount() {
		// one more row for the loading spinner until the full list is loaded
		return mFragment.clipList == null ? 0 :
			mFragment.clipList.getDataStatus() == 3 ?
			mFragment.clipList.getCount()
			: mFragment.clipList.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView requires every view type to lie between 0 and getViewTypeCount() - 1 so that
	 * recycled views are matched to the right layout.
	 */
	private static final byte VIEW_TYPE_ITEM = 0;
	private static final byte VIEW_TYPE_SPINNER = 1;
	private static final byte VIEW_TYPE_COUNT = 2;

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mFragment.clipList == null ? VIEW_TYPE_SPINNER
				: position == mFragment.clipList.getCount() ? VIEW_TYPE_SPINNER
						: VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only hands back a convertView of the same type, so an item row never receives a
		// spinner layout to reuse.
		if (getItemViewType(position) == VIEW_TYPE_ITEM) {// item view
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) MainApp
						.getInstance().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.clip_item, parent,
						false);
			}

			try {
				MediaGroup mediaGroup = (MediaGroup) mFragment.clipList
						.getChildFromPosition(position);
				((TextView) convertView.findViewById(R.id.clip_item_title_txt))
						.setText(mediaGroup.getName());

				ImageViewHolder holder;
				// The holder is made once per inflated row and afterwards only has its position
				// updated, so a recycled row keeps using the same ImageViewHolder.
				if (convertView.getTag() == null) {
					holder = new ImageViewHolder(
							((ImageView) convertView
									.findViewById(R.id.clip_item_img)),
							position);
					convertView.setTag(holder);
				} else {
					holder = (ImageViewHolder) convertView.getTag();
					holder.position = position;
				}
				ThumbnailItem.loadImageForMovieInfoHolder(holder,
						mediaGroup.getImageUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// spinner view
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) MainApp
						.getInstance().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.dialog_layout_loading, parent, false);
			}
		}
		return convertView;
	}
}
