/*
 * Item list with a title and a list of content type bytes; the getter returns the live list, so
 * callers fill or change it in place.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.ArrayList;

public final class ContentTypeGroup extends ItemList {

	private ArrayList<Byte> contentTypes = new ArrayList<Byte>();
	
	private String title = "";
	
	public ContentTypeGroup(String title) {
		this.title = (title == null ? "" : title);
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Byte> getContentTypeList() {
		return contentTypes;
	}
	
}
