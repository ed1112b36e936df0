/*
 * Opens MovieDetailActivity for the grid item tapped in a CateMovieListFragment, passing the id,
 * name and image URL of the ThumbnailItem at that position as extras.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import vn.veldetra.its.mytvnet.model.ThumbnailItem;

class MovieListItemClickListener implements OnItemClickListener {
	final CateMovieListFragment fragment;
	
	MovieListItemClickListener(CateMovieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(fragment.activity, MovieDetailActivity.class);
			// The grid position indexes the page's movie list directly. A missing item or a null
			// pageData is only logged, and no screen opens.
			ThumbnailItem i = (ThumbnailItem)this.fragment.pageData.getMovieListData().getChildFromPosition(position);
			intent.putExtra("MovieDetailActivity:mMovieId", i.getId());
			intent.putExtra("MovieDetailActivity:mMovieName", i.getName());
			intent.putExtra("MovieDetailActivity:mMovieImageUrl", i.getImageUrl());
			fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
