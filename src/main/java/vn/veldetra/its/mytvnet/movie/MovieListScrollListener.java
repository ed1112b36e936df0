/*
 * Asks the fragment for the next page of movies when the list scrolls near its end and more data
 * is available, shown by status 2.
 */
package vn.veldetra.its.mytvnet.movie;

import android.widget.AbsListView;

public class MovieListScrollListener implements AbsListView.OnScrollListener {

	final MovieListFragment fragment;
	private int prefetchThreshold;

	public MovieListScrollListener(MovieListFragment fragment) {
		this.fragment = fragment;
		// Loading starts once five or fewer items lie beyond the visible ones.
		this.prefetchThreshold = 5;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page when close to the end and more items are available
		if (this.fragment.pageData != null
				&& totalItemCount - visibleItemCount <= firstVisibleItem + prefetchThreshold
				&& this.fragment.pageData.getMovieListData().getDataStatus() == 2) {
			// The page number asked for is the current data version plus one.
			this.fragment.getMovieList(this.fragment.pageData.getMovieListData().getVersionOfDataStatus() + 1);
		}
	}

}
