/*
 * Page in the movie browser: either a category tree (type 0) or a movie list (types 1 to 3) with
 * its own MovieListData. The constructor chosen fixes the type, and type-specific getters return
 * null or 0 when asked of the wrong kind of page.
 */
package vn.veldetra.its.mytvnet.model;

public final class MoviePage extends TreeItem {
	private String name = "";
	private String url = "";
	
	private MovieListData movieListData = null;
	private String parentCateId = "";
	private String destinationCateId = "";
	
	// 0: MoviePage is a category list
	// 1: MoviePage is a movie list following the hierarchy of category list.
	//    Need to provide the category destination's id
	// 2, 3: MoviePage is a movie list
	private byte moviePageType = 0;
	
	public MoviePage(String name) {
		super();
		moviePageType = 0;
		
		this.name = (name == null)? "" : name;
	}
	
	/**
	 * Only 2 or 3 are accepted; any other value leaves the page at type 0 even though a movie list
	 * is still created.
	 */
	public MoviePage(String name, byte pageType, String url) {
		if (pageType == 2 || pageType == 3)
			this.moviePageType = pageType;
		
		this.name = (name == null)? "" : name;
		this.url = (url == null)? "" : url;
		this.movieListData = new MovieListData();
	}
	
	/**
	 * Type 1 page: a movie list reached from category parentCateId; the destination category can
	 * change later through setDestinationCateId.
	 */
	public MoviePage(String name, String parentCateId, String destinationCateId, String url) {
		moviePageType = 1;
		
		this.parentCateId = (parentCateId == null)? "" : parentCateId;
		this.destinationCateId = (destinationCateId == null)? "" : destinationCateId;
		this.name = (name == null)? "" : name;
		this.url = (url == null)? "" : url;
		this.movieListData = new MovieListData();
	}

	public byte getMoviePageType() {
		return moviePageType;
	}

	public String getName() {
		return name;
	}
	
	public int getCateCount() {
		if (moviePageType != 0)
			return 0;
		
		return getCount() - 1;
	}
	
	public MovieCategory getCateFromId(String cateId) {
		if (moviePageType != 0 || cateId == null || cateId.equals(""))
			return null;
		
		return (MovieCategory) getItemFromId(cateId);
	}
	
	public MovieCategory getCateFromPosition(int position) {
		if (moviePageType != 0)
			return null;
		
		return (MovieCategory) getChildFromPosition(position);
	}

	/**
	 * Setting dataStatus to 0 marks the data as not yet fetched, the state in which
	 * TaskFragment.sendRequest issues a new request.
	 */
	public void setDestinationCateId(String cateId) {
		if (moviePageType == 1) {
			destinationCateId = cateId;
			dataStatus = 0;
		}
	}
	
	public String getDestinationCateId() {
		return (moviePageType == 1)? destinationCateId : null;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getParentCateId() {
		return (moviePageType == 1)? parentCateId : null;
	}
	
	public MovieListData getMovieListData() {
		return (moviePageType >= 1 && moviePageType <= 3)? movieListData : null;
	}
}
