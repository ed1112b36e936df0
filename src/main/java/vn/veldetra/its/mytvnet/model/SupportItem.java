/*
 * Help entry with a title and content. The constructor and setContent ignore null or empty strings
 * and keep the previous value, so the content can be filled in after construction.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

public final class SupportItem extends BaseData {

	private String title = "";
	private String content = "";
	
	public SupportItem() {
		super(null);
	}
	
	public SupportItem(String id, String title, String content) {
		super(id);
		if (!TextUtils.isEmpty(title)) this.title = title;
		if (!TextUtils.isEmpty(content)) this.content = content;
	}
	
	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
	
}
