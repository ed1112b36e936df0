/*
 * Supplies channel tiles for a grid from the fragment's channelListData, either read live from
 * that list or from a per-category snapshot taken at construction. getView inflates or reuses a
 * row view and dims and locks tiles whose VideoItem is not playable. It then starts an image load
 * through the app's shared Volley ImageLoader, handing ChannelImageLoadListener the row position
 * so that a late result can be dropped once the view has been recycled.
 */
package vn.veldetra.its.mytvnet.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.VideoItem;

class ChannelGridAdapter extends BaseAdapter {

	/**
	 * Owns the channel data; its activity is also used by ChannelImageLoadListener for the fade-in
	 * animation.
	 */
	final ChannelListFragment fragment;
	
	public ChannelGridAdapter(ChannelListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Null means unfiltered, so every accessor reads channelListData directly and later changes to
	 * that list show up. Non-null is a fixed snapshot that ignores later changes.
	 */
	private List<VideoItem> filteredChannels = null;

	/**
	 * Filtered by cate_id
	 */
	public ChannelGridAdapter(ChannelListFragment fragment, int cateId) {
		
		this.fragment = fragment;

		// If channelListData is still null, filteredChannels stays null and the adapter falls back
		// to the unfiltered path. A category id that Integer.valueOf cannot parse throws
		// NumberFormatException out of this constructor.
		if(fragment.channelListData != null) {
			filteredChannels = new ArrayList<VideoItem>();
			VideoItem entry;

			int count = fragment.channelListData.getCount();
			for(int i = 0; i < count; i ++) {
				entry = (VideoItem) fragment.channelListData.getChildFromPosition(i);
				// Example: with cateId 5, an entry whose cate id string is "5" is kept and one
				// with "12" is skipped.
				if(Integer.valueOf(entry.getCateId()) == cateId) {
					filteredChannels.add(entry);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The count is zero while no data has loaded, which keeps the grid empty instead of
		// failing.
		if(filteredChannels != null)
			return filteredChannels.size();
		else
			return fragment.channelListData != null?fragment.channelListData.getCount():0;
	}

	@Override
	public Object getItem(int position) {
		if(filteredChannels != null)
			return filteredChannels.get(position);
		else
			return fragment.channelListData != null?fragment.channelListData.getChildFromPosition(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = ((LayoutInflater) MainApp.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.channel_item, parent, false);

		VideoItem videoItem;
		
		if(filteredChannels != null) {
			videoItem = filteredChannels.get(position);
		}
		else {
			videoItem = fragment.channelListData != null?(VideoItem) fragment.channelListData.getChildFromPosition(position):null;
		}

		if(videoItem != null) {
			
			ImageView channelImage =
					(ImageView) convertView.findViewById(R.id.channel_item_img);
			// Locked tiles get image alpha 0x60 (96 of 255, about 38% opacity), the locked
			// background and the lock icon, and both badges are hidden. Each branch sets every
			// flag because a recycled view keeps the previous tile's state.
			if(!videoItem.isPlayable()) {
				// setImageAlpha exists from API 16; older devices use ImageView.setAlpha(int) on
				// the same 0-255 scale.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					channelImage.setImageAlpha(0x60);
				else
					channelImage.setAlpha(0x60);
				convertView.setBackgroundResource(R.drawable.channel_item_locked);
				convertView.findViewById(R.id.channel_item_lock_icon_img).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.channel_item_tvod_icon_img).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.channel_item_tstv_layout).setVisibility(View.INVISIBLE);
			}
			else {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					channelImage.setImageAlpha(0xFF);
				else
					channelImage.setAlpha(0xFF);
				convertView.setBackgroundResource(R.drawable.channel_item);
				convertView.findViewById(R.id.channel_item_lock_icon_img).setVisibility(View.INVISIBLE);
				ImageView tvodIconImg =
						(ImageView) convertView.findViewById(R.id.channel_item_tvod_icon_img);
				// The TVOD badge shows only when getTVODDays() is positive, and both other cases
				// hide it; the TSTV layout is hidden for playable tiles too.
				if(videoItem.getTVODDays() > 0) {
					tvodIconImg.setVisibility(View.VISIBLE);
				}
				else if(videoItem.getMaxTVODDays() > 0) {
					tvodIconImg.setVisibility(View.INVISIBLE);
				}
				else {
					tvodIconImg.setVisibility(View.INVISIBLE);
				}
				convertView.findViewById(R.id.channel_item_tstv_layout).setVisibility(View.INVISIBLE);
			}
			
			// Tagging the view with its position and clearing the bitmap first means a reused view
			// shows no old logo, and a load that finishes after the view has moved to another
			// position is ignored by the listener.
			channelImage.setTag(position);
			channelImage.setImageBitmap(null);
			ImageLoader imageLoader =
					MainApp.getInstance().getImageLoader();
			imageLoader.get(videoItem.getImageUrl(),
					new ChannelImageLoadListener(this, channelImage, position));
		}

		return convertView;
	}
}
