/*
 * Draws the children of the fragment's selected category as text rows. Categories that have
 * subcategories get a next arrow, and a final category whose id matches the host's current video
 * list category gets a highlight. Rows are looked up by position through the fragment rather than
 * through getItem.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Category;

class CateListAdapter extends BaseAdapter {
	final CateListFragment fragment;
	
	CateListAdapter(CateListFragment f)
	{
		fragment = f;
	}
	
	@Override
	public int getCount() {
		// There are no rows until the fragment has picked its category node.
		return fragment.selectedCate == null? 0 : fragment.selectedCate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View target, ViewGroup parent) {
		// Recycled rows are reused, and the inflated layout's root must be a TextView, since it is
		// cast below.
		if (target == null) {
			LayoutInflater mInflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			target = mInflater.inflate(R.layout.list_item_default, parent, false);
		}
		
		try {
			Category cate = (Category) fragment.selectedCate.getChildFromPosition(position);
			
			((TextView) target).setText(cate.getName());
			if (!cate.isFinalCate()) {
				((TextView) target).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next_holo_light, 0);
			} else {
				((TextView) target).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			
			if (cate.getId().equals(fragment.host.getCurrentCateIdOfVideoList()) && cate.isFinalCate()) {
				target.setBackgroundResource(R.drawable.divider_horizontal_right);
			} else {
				// setBackground exists only from Jelly Bean onward, so older devices clear the
				// background with the deprecated call.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					target.setBackgroundDrawable(null);
				} else{
					target.setBackground(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return target;
	}
}
