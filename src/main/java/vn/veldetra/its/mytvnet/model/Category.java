/*
 * Category record whose constructors chain, each adding one field. Every string argument that is
 * null becomes an empty string, so the getters never return null. The description is stored but
 * has no getter.
 */
package vn.veldetra.its.mytvnet.model;

public final class Category extends BaseData {

	private String name = "";
	private String imageUrl = "";
	private boolean finalCate = false;
	private String description = "";
	
	public Category(String id, String name, String imageUrl) {
		super(id);
		this.name = (name == null ? "" : name);
		this.imageUrl = (imageUrl == null ? "" : imageUrl);
	}
	
	public Category(String id, String name, String imageUrl, String description) {
		this(id, name, imageUrl);
		this.description = (description == null ? "" : description);
	}
	
	public Category(String id, String name, String imageUrl, String description, boolean finalCate) {
		this(id, name, imageUrl, description);
		// Set after the chained call, so the three- and four-argument constructors leave it false.
		this.finalCate = finalCate;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isFinalCate() {
		return finalCate;
	}
	
}
