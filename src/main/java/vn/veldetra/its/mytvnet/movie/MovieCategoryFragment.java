/*
 * Builds a movie category screen as a sticky-header list: onCreateView inflates the list and
 * attaches a CateListAdapter and a CateItemClickListener, both given this fragment, and
 * onActivityCreated then asks the adapter to refresh once the host activity exists.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import vn.veldetra.its.mytvnet.R;

public class MovieCategoryFragment extends MoviePageFragment {
	private CateListAdapter categoryAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StickyListHeadersListView stickyListView =
				(StickyListHeadersListView)inflater.inflate(R.layout.fragment_movie_cate_list, container, false);
		// The adapter is only created here, so onActivityCreated depends on onCreateView having
		// run first.
		categoryAdapter = new CateListAdapter(this);
		stickyListView.setAdapter(categoryAdapter);
		// Rows are laid out below the sticky header instead of scrolling underneath it.
		stickyListView.setDrawingListUnderStickyHeader(false);
		stickyListView.setOnItemClickListener(new CateItemClickListener(this));

		return stickyListView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		categoryAdapter.notifyDataSetChanged();
	}
}
