/*
 * Reports the selected category's name to the host as a root choice, then redraws the category
 * list.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.View;

class RootCateClickListener implements View.OnClickListener {
	final CateListFragment fragment;

	RootCateClickListener(CateListFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		fragment.host.onRootCateItemSelected(fragment.selectedCate.getName());
		fragment.adapter.notifyDataSetChanged();
	}
}
