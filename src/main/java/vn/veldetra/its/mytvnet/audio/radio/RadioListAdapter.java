/*
 * Feeds the radio grid from fragment.listData; the count is 0 while that list is null. Each cell
 * view is inflated once and reused, then filled by an asynchronous image request whose result
 * RadioImageListener applies.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RadioItem;

/**
 * Adapter for GridView display radio list
 */
class RadioListAdapter extends BaseAdapter {

	final RadioListFragment fragment;
	
	RadioListAdapter(RadioListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public int getCount() {
		return fragment.listData != null ? fragment.listData.getCount() : 0;
	}

	/**
	 * Always returns null; the adapter and click listener read items through
	 * listData.getChildFromPosition instead.
	 */
	@Override public Object getItem(int pos) {
		return null;
	}

	@Override public long getItemId(int itemId) {
		return itemId;
	}

	@Override 
	public View getView(int itemId, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.radio_item, parent, false);
		}
		
		try {
			RadioItem data = (RadioItem) fragment.listData.getChildFromPosition(itemId);
			ImageView img = (ImageView) view.findViewById(R.id.radio_item_img);
			
			//reset image
			img.setTag(itemId);
			img.setImageBitmap(null);

			//load image
			MainApp.getInstance().getImageLoader().get(
					data.getImageUrl(),
					new RadioImageListener(this, img, itemId));
		} 
		catch (Exception ex) { ex.printStackTrace(); }
		
		return view;
	}
}
