/*
 * Item list for one category's movies that remembers the category id, storing null as empty.
 */
package vn.veldetra.its.mytvnet.model;

public final class MovieListData extends ItemList {
	private String cateId = "";
	
	public void setCateId(String cateId) {
		this.cateId = (cateId == null)? "" : cateId;
	}
	
	public String getCateId() {
		return cateId;
	}
}
