/*
 * Node of a movie category tree that tracks its depth, a movie type and the index of the page
 * holding its movie list. Attaching a child shifts the child's whole subtree by the parent's level
 * and copies the parent's movie type. A page index set on a node spreads down to every descendant.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class MovieCategory extends TreeItem {
	private String name = "";
	private int level = 1;
	
	private int moviePageIndex = -1;
	private byte movieType = 1; // 1 (default) or 2
	
	public MovieCategory(String id, String name) {
		super(id);
		
		if (name != null)
			this.name = name;
	}
	
	public MovieCategory(String id, String name, byte movieType) {
		super(id);
		
		if (name != null)
			this.name = name;
		
		if (movieType == 1 || movieType == 2)
			this.movieType = movieType;
	}
	
	/**
	 * Example: a child at level 1 holding a grandchild at level 2 ends at levels 2 and 3 under a
	 * level-1 parent. The type is set only on the child itself, not on its descendants.
	 */
	public void addChildCateList(MovieCategory cateList) {
		cateList.incrementLevel(level);
		cateList.setMovieType(movieType);
		addToList(cateList);
	}
	
	public void setMovieType(byte movieType) {
		if (movieType == 1 || movieType == 2)
			this.movieType = movieType;
	}

	public byte getMovieType() {
		return movieType;
	}

	public String getMovieTypeId() {
		if (movieType == 1)
			return "6101";
		else if (movieType == 2)
			return "5929";
		else
			return "";
	}
	
	/**
	 * Top-level names are upper-cased in the device locale.
	 */
	public String getName() {
		if (level == 1)
			return name.toUpperCase(Locale.getDefault());
		else
			return name;
	}
	
	public int getLevel() {
		return level;
	}
	
	private void incrementLevel(int value) {
		level += value;
		Iterator<MovieCategory> iterator = ((List<MovieCategory>) (List) children).iterator();
		while (iterator.hasNext()) {
			MovieCategory child = (MovieCategory) iterator.next();
			child.incrementLevel(value);
		}
	}

	/**
	 * Negative indexes are ignored and do not spread.
	 */
	public void updateMoviePageIndex(int pageIndex) {
		if (pageIndex >= 0) {
			moviePageIndex = pageIndex;
			
			Iterator<MovieCategory> iterator = ((List<MovieCategory>) (List) children).iterator();
			while (iterator.hasNext()) {
				MovieCategory child = (MovieCategory) iterator.next();
				child.updateMoviePageIndex(pageIndex);
			}
		}
	}
	
	public int getMoviePageIndex() {
		return moviePageIndex;
	}
}
