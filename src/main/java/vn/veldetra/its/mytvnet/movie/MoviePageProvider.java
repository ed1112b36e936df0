/*
 * Lets movie pages ask their host for page data by index, for the category list page, and to
 * switch a page to a category.
 */
package vn.veldetra.its.mytvnet.movie;

import vn.veldetra.its.mytvnet.model.MoviePage;

public interface MoviePageProvider {
	MoviePage getCateListMoviePageData();
	MoviePage getMoviePageData(int index);
	void forceMoviePageToGetMovieListByCate(int sourceIndex, String cateId);
}
