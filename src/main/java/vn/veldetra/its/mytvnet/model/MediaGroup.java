/*
 * Item list for a media group with a name, an image URL, a clip URL and a page URL. Null strings
 * are stored as empty ones, and pageUrl has no getter.
 */
package vn.veldetra.its.mytvnet.model;

public final class MediaGroup extends ItemList {

	private String name = "";
	private String imageUrl = "";
	private String clipUrl = "";
	private String pageUrl = "";
	
	public MediaGroup(String id, String name, String imageUrl, String clipUrl, String pageUrl) {
		super(id);
		this.name = (name == null ? "" : name);
		this.imageUrl = (imageUrl == null ? "" : imageUrl);
		this.clipUrl = (clipUrl == null ? "" : clipUrl);
		this.pageUrl = (pageUrl == null ? "" : pageUrl);
	}
	
	@Override
	synchronized public void resetData() {
		// The base reset empties the id, so it is saved here and restored afterwards; the group
		// keeps its identity while its children and status are cleared.
		String id = this.id;
		
		super.resetData();
		
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getClipUrl() {
		return clipUrl;
	}

}
