/*
 * Shows a grid of movies for one child category, with a spinner above it for choosing which child
 * of the page's parent category to list. onCreateView connects the grid to MovieListAdapter and
 * the spinner to CateAdapter. onActivityCreated attaches CateMovieListRequestListener to the
 * page's movie list data and fills the spinner. A spinner pick leads to getMovieList, which
 * appends one page of results through the task fragment. onResume and setUserVisibleHint move the
 * spinner back to the page's destination category.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class CateMovieListFragment extends MovieListFragment {
	CateAdapter cateAdapter = null;
	private Spinner cateSpinner = null;
	
	/**
	 * The same listener instance is set on the movie list data both in onActivityCreated and in
	 * getMovieList, so replies for this page always come back to this fragment.
	 */
	final BottomAlertListener listener = new CateMovieListRequestListener(this);
	
	public CateMovieListFragment () {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_movie_list, container, false);
		
		GridView gridView = (GridView)rootView.findViewById(R.id.movie_list_grid);
		adapter = new MovieListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MovieListItemClickListener(this));
		gridView.setOnScrollListener(new MovieListScrollListener(this));
		
		cateSpinner = (Spinner)rootView.findViewById(R.id.movie_cate_list_spinner);
		cateAdapter = new CateAdapter(this);
		cateSpinner.setAdapter(cateAdapter);
		cateSpinner.setOnItemSelectedListener(new CateSpinnerListener(this));
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (pageData!=null) {
			pageData.getMovieListData().setListener(listener);
			cateAdapter.setupData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(pageData!=null) {
			try {
				// The category's item position is lowered by one to match the spinner's rows; if
				// cate is still null or the id is unknown, the exception is only logged.
				cateSpinner.setSelection(cateAdapter.cate.getItemPositionFromId(pageData.getDestinationCateId())-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser && pageData!=null) {
	    	try {
				cateSpinner.setSelection(cateAdapter.cate.getItemPositionFromId(pageData.getDestinationCateId())-1);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
	@Override
	protected void getMovieList(int page) {
		// pageData may be null here, for example after onDestroy has cleared it. It is fetched
		// again from the host by pageIndex, and no request is sent if the host returns none.
		if (pageData==null) {
			if (pageIndex>=0)
				pageData = host.getMoviePageData(pageIndex);
			
			if (pageData==null)
				return;
			
			pageData.getMovieListData().setListener(listener);
		}
		
		// With ITEMS_PER_PAGE n and page 2, the query is ?category_id=<id>&num=n&page=2. The
		// category id is recorded and the grid refreshed only when the task fragment returns a
		// non-null request.
		if (activity.getTaskFragment().sendRequestToAppend(
				0,
				new UrlParser(pageData.getUrl() + String.format("?category_id=%s&num=%d&page=%d", pageData.getDestinationCateId(), ITEMS_PER_PAGE, page)),
				pageData.getMovieListData(),
				page)!=null) {
			pageData.getMovieListData().setCateId(pageData.getDestinationCateId());
			adapter.notifyDataSetChanged();
		}
	}
}
