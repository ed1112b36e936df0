/*
 * Shows one movie page as a grid that loads in pages of ITEMS_PER_PAGE. onCreateView wires the
 * adapter and the click and scroll listeners. onActivityCreated attaches MovieListRequestListener
 * to the page's list data and requests page 1. getMovieList builds the request URL and hands it to
 * the task fragment, which appends the result into that shared list data. The listener then
 * refreshes the adapter.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MovieListFragment extends MoviePageFragment {
	/**
	 * Read from resources once, when the class loads; the same value sets the page size of each
	 * request and drives MovieListRequestListener's more-pages check.
	 */
	public static final int ITEMS_PER_PAGE		= MainApp.getResource().getInteger(R.integer.number_of_movie_item_per_page);
	
	protected MovieListAdapter adapter			= null;
	
	final BottomAlertListener movieListener		= new MovieListRequestListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView)inflater.inflate(R.layout.fragment_simple_movie_list, container, false);
		adapter = new MovieListAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new MovieItemClickListener(this));
        grid.setOnScrollListener(new MovieListScrollListener(this));
		
		return grid;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(pageData != null)
			pageData.getMovieListData().setListener(movieListener);
		getMovieList(1);
	}
	
	protected void getMovieList(int index) {
		// pageData may not be set yet. It is fetched from the host by pageIndex, and if it is
		// still missing no request is sent.
		if(pageData == null) {
			if(pageIndex >= 0)
				pageData = host.getMoviePageData(pageIndex);
			if(pageData == null)
				return;

			pageData.getMovieListData().setListener(movieListener);
		}
		
		// Example: with ITEMS_PER_PAGE 20 and index 2, "?num=20&page=2" is appended to the page
		// URL. The adapter is refreshed only when sendRequestToAppend returns non-null.
		if(activity.getTaskFragment().sendRequestToAppend(
				0
				, new UrlParser(pageData.getUrl() + String.format("?num=%d&page=%d"
						, MovieListFragment.ITEMS_PER_PAGE, index))
				, pageData.getMovieListData(), index) != null)
			adapter.notifyDataSetChanged();
	}
}
