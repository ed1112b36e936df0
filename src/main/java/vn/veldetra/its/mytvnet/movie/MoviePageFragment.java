/*
 * Base class for the movie pager's pages. Once the activity exists, it finds its host
 * MoviePageProvider and the MoviePage it displays.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.MoviePage;

public abstract class MoviePageFragment extends Fragment {
	protected MyTVNetBaseActivity activity = null;
	protected MoviePageProvider host = null;
	protected MoviePage pageData = null;
	protected int pageIndex = 0;
	
	public MoviePageFragment () {
		super();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		pageData = null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = (MyTVNetBaseActivity) getActivity();
		// The hosting activity must implement MoviePageProvider, or this cast throws.
		this.host = (MoviePageProvider) this.activity;
		Bundle args = getArguments();
        if (args!=null)
        	this.pageIndex = args.getInt("MoviePageFragment:iThisMoviePage", 0);
        // Without arguments the index stays 0, and a negative index leaves pageData null.
        // onDestroy clears pageData, so it is looked up again here.
        if (this.pageIndex>=0)
        	this.pageData = this.host.getMoviePageData(this.pageIndex);
	}
}
