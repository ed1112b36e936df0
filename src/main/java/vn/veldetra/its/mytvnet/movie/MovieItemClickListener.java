/*
 * Opens the movie detail screen for a tapped grid cell: the click index is looked up in the
 * fragment's movie list data, and the item's id, name and image URL are passed as intent extras
 * under MovieDetailActivity keys.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.model.ThumbnailItem;

class MovieItemClickListener implements AdapterView.OnItemClickListener {
	final MovieListFragment fragment;
	
	MovieItemClickListener(MovieListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Any exception from the lookup, the cast or the launch is printed and swallowed, so a
		// failed click opens nothing.
		try {
			Intent intent = new Intent(fragment.activity, MovieDetailActivity.class);
			ThumbnailItem item = (ThumbnailItem)fragment.pageData.getMovieListData().getChildFromPosition(index);
			intent.putExtra("MovieDetailActivity:mMovieId", item.getId());
			intent.putExtra("MovieDetailActivity:mMovieName", item.getName());
			intent.putExtra("MovieDetailActivity:mMovieImageUrl", item.getImageUrl());
			fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
