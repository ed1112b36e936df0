/*
 * Opens the detail screen for a tapped main-row thumbnail. It looks the movie up through the row
 * and column tags set by MovieHomeFragment.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;
import android.view.View;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;

class ExtraItemClickListener implements View.OnClickListener {

	final MovieHomeFragment fragment;
	
	ExtraItemClickListener(MovieHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(this.fragment.activity,
					MovieDetailActivity.class);
			// The row tag picks the category, and the column tag is a plain index from the
			// category's start.
			ContentTypeGroup cate = (ContentTypeGroup) this.fragment.pageData
					.getMovieListData().getChildFromPosition(
							(Integer) v.getTag(
									R.id.TAG_DASHBOARD_EXTRA_ROW));
			ThumbnailItem movie = (ThumbnailItem) cate
					.getChildFromPosition(
							(Integer) v.getTag(
									R.id.TAG_DASHBOARD_EXTRA_COLUMN));
			// The movie's id, name and image URL are passed as string-keyed extras.
			intent.putExtra("MovieDetailActivity:mMovieId",
					movie.getId());
			intent.putExtra("MovieDetailActivity:mMovieName",
					movie.getName());
			intent.putExtra("MovieDetailActivity:mMovieImageUrl",
					movie.getImageUrl());
			this.fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
