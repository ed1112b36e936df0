/*
 * Ordered list of movie pages holding at most one category-list page, which add only accepts
 * first, at index 0, plus an optional initial page picked by parent category.
 */
package vn.veldetra.its.mytvnet.model;

public final class MoviePageList extends ItemList {
	private int currentPageIndex = -1;
	private int initialPageIndex = -1;
	
	public MoviePage getCateListPage() {
		if (currentPageIndex >= 0)
			return (MoviePage) children.get(currentPageIndex);
		else
			return null;
	}
	
	/**
	 * A type 1 page records its future index (the current size) in the matching category of the
	 * category page and that category's subtree; e.g. with the category page at 0 and one list
	 * page at 1, the next type 1 page is stored as 2.
	 */
	public boolean add(MoviePage moviePage) {
		boolean result = false;
		
		if (moviePage != null) {
			// If it's Cate list page
			if (moviePage.getMoviePageType() == 0) {
				if (currentPageIndex == -1 && children.size() == 0) {
					currentPageIndex = 0;
					result = children.add(moviePage);
				}
			} else if (moviePage.getMoviePageType() == 1) {
				if (currentPageIndex >= 0) {
					MoviePage currentPage =  (MoviePage) children.get(currentPageIndex);
					MovieCategory cate = currentPage.getCateFromId(moviePage.getParentCateId());
					if (cate != null)
						cate.updateMoviePageIndex(children.size());
				}
				
				result = children.add(moviePage);
			} else {
				result = children.add(moviePage);
			}
		}
		
		return result;
	}
	
	/**
	 * Only type 1 pages are matched, and the last match wins; when nothing matches, an earlier
	 * pick stays.
	 */
	public void setInitialPage(byte moviePageType, String parentId) {
		MoviePage moviePage;
		int count = children.size();
		
		for (int index = 0; index < count; index ++) {
			moviePage = (MoviePage) children.get(index);
			
			if (moviePage.getMoviePageType() == moviePageType) {
				if (moviePageType == 1) {
					if (parentId.equals(moviePage.getParentCateId()))
						initialPageIndex = index;
				}
			}
		}
	}
	
	/**
	 * Fallbacks: the page after current (current 0, size 3 gives 1), else 0, else current itself,
	 * which is -1 on an empty list.
	 */
	public int getInitialPageIndex() {
		int pageIndex;
		
		if (initialPageIndex > -1)
			pageIndex = initialPageIndex;
		else if (currentPageIndex + 1 < children.size())
			pageIndex = currentPageIndex + 1;
		else if (currentPageIndex > 0)
			pageIndex = 0;
		else
			pageIndex = currentPageIndex;
		
		return pageIndex;
	}
}
