/*
 * Builds the movie pager's fragments from the activity's movieListData, one page for each child
 * MoviePage. getItem picks a fragment class by page type and passes the page index under the key
 * that MoviePageFragment reads back. getPageWidth narrows category list pages, and getPageTitle
 * upper-cases the page name. getCount is 0 while movieListData is null.
 */
package vn.veldetra.its.mytvnet.movie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MoviePage;

public class MoviePagerAdapter extends FragmentStatePagerAdapter {
	final MainMovieActivity activity;
	
	public MoviePagerAdapter(MainMovieActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity=activity;
	}

	@Override
	public Fragment getItem(int i) {
		MoviePage moviePageData = (MoviePage)activity.movieListData.getChildFromPosition(i);
		Fragment fragment=null;
		Bundle args = null;
		if (moviePageData==null)
			fragment = new Fragment();
		else {
			// Types 0 to 3 map to MovieCategoryFragment, CateMovieListFragment, MovieHomeFragment
			// and MovieListFragment. A null page or any other type gets a plain Fragment with no
			// arguments.
			if (moviePageData.getMoviePageType()==0) {
				fragment = new MovieCategoryFragment();
				args = new Bundle();
				args.putInt("MoviePageFragment:iThisMoviePage", i);
				fragment.setArguments(args);
			} else if (moviePageData.getMoviePageType()==1) {
				fragment = new CateMovieListFragment();
				args = new Bundle();
				args.putInt("MoviePageFragment:iThisMoviePage", i);
				fragment.setArguments(args);
			} else if (moviePageData.getMoviePageType()==2) {
				fragment = new MovieHomeFragment();
				args = new Bundle();
				args.putInt("MoviePageFragment:iThisMoviePage", i);
				fragment.setArguments(args);
			} else if (moviePageData.getMoviePageType()==3) {
				fragment = new MovieListFragment();
				args = new Bundle();
				args.putInt("MoviePageFragment:iThisMoviePage", i);
				fragment.setArguments(args);
			} else
				fragment = new Fragment();
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 	(activity.movieListData!=null) ?
				activity.movieListData.getCount()
				: 0;
	}
	
	@Override
	public float getPageWidth(int position) {
		// Pages are full width unless they are type 0, which take the configured percentage; for
		// example, 40 gives 0.4 of the pager. If the lookup fails, the width stays 1.0.
		float result = 1.0f;
		try {
			MoviePage moviePage = (MoviePage)activity.movieListData.getChildFromPosition(position);
			if (moviePage.getMoviePageType()==0)
				result = (float)(MainApp.getResource().getInteger(R.integer.movie_page_categories_list_width_percentage))/100.0f;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The name is upper-cased using the device's default locale.
		return ((MoviePage)activity.movieListData.getChildFromPosition(position)).getName().toUpperCase(Locale.getDefault());
	}
}
