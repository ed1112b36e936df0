/*
 * Opens the detail screen for a tapped alternate-row thumbnail. It finds the movie through the row
 * and column tags that MovieHomeFragment stored on the button.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;
import android.view.View;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;

/**
 * Opens movie details from the alternate row. Its column tag already holds the index counted back
 * from the end of the category.
 */
class AltItemClickListener implements View.OnClickListener {

	final MovieHomeFragment fragment;
	
	AltItemClickListener(MovieHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(this.fragment.activity, MovieDetailActivity.class);
			// The row tag is the category's position in the page's movie list.
			ContentTypeGroup cate = (ContentTypeGroup) this.fragment.pageData.getMovieListData()
					.getChildFromPosition((Integer) v.getTag(R.id.TAG_DASHBOARD_EXTRA_ROW));
			ThumbnailItem movie = (ThumbnailItem) cate.getChildFromPosition((Integer) v
					.getTag(R.id.TAG_DASHBOARD_EXTRA_COLUMN));
			// Id, name and image URL travel to the detail screen as string-keyed extras.
			intent.putExtra("MovieDetailActivity:mMovieId", movie.getId());
			intent.putExtra("MovieDetailActivity:mMovieName", movie.getName());
			intent.putExtra("MovieDetailActivity:mMovieImageUrl", movie.getImageUrl());
			this.fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
