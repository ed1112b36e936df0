/*
 * Turns a tap in the category list into a request for the movie page at the category's page index
 * to list that category's movies.
 */
package vn.veldetra.its.mytvnet.movie;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.model.MovieCategory;

class CateItemClickListener implements AdapterView.OnItemClickListener {

	final MovieCategoryFragment host;
	
	CateItemClickListener(MovieCategoryFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MovieCategory cate = this.host.pageData.getCateFromPosition(position);
			this.host.host.forceMoviePageToGetMovieListByCate(cate.getMoviePageIndex(), cate.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
