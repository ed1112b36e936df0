/*
 * Turns a tap on a category row into a host callback: the row position picks a child of the
 * fragment's selected category, and that child's id, name and final flag go to onCateItemSelected.
 * The list is then redrawn, and any failure, such as a position with no matching child, is only
 * printed.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.model.Category;

class CateItemClickListener implements AdapterView.OnItemClickListener {
	final CateListFragment fragment;
	
	CateItemClickListener(CateListFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Category cate = (Category) fragment.selectedCate.getChildFromPosition(position);
			fragment.host.onCateItemSelected(cate.getId(), cate.getName(), cate.isFinalCate());
			fragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
