/*
 * Reacts to a pick in the category spinner by pointing the fragment's page at that child category
 * and requesting page 1.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import vn.veldetra.its.mytvnet.model.MovieCategory;

class CateSpinnerListener implements OnItemSelectedListener {
	final CateMovieListFragment fragment;
	
	CateSpinnerListener(CateMovieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			MovieCategory cate = (MovieCategory)this.fragment.cateAdapter.cate.getChildFromPosition(position);
			// The list is reset only when the picked id differs from the id the loaded list is
			// tagged with. Picking the same category again still requests page 1, but the list is
			// not cleared first.
			if (!cate.getId().equals(this.fragment.pageData.getMovieListData().getCateId())) {
				this.fragment.pageData.setDestinationCateId(cate.getId());
				this.fragment.pageData.getMovieListData().resetData();
			}
			
			this.fragment.getMovieList(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
