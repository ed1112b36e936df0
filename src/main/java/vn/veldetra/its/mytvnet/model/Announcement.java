/*
 * Immutable announcement record whose constructor keeps each field's default whenever its argument
 * is null or empty, so the getters never return null. Only title and content can be read back;
 * subtitle, footnote and status are stored without getters.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

public final class Announcement extends BaseData {

	private String title = "";
	private String content = "";
	private String subtitle = "";
	private String footnote = "";
	private byte status = 1;
	
	public Announcement() {
		super(null);
	}
	
	public Announcement(String id, String title, String content, String subtitle, String footnote, byte status) {
		super(id);
		if (!TextUtils.isEmpty(title)) this.title = title;
		if (!TextUtils.isEmpty(content)) this.content = content;
		if (!TextUtils.isEmpty(subtitle)) this.subtitle = subtitle;
		if (!TextUtils.isEmpty(footnote)) this.footnote = footnote;
		// A status outside 1..4 is ignored and the default 1 stays.
		if (status >= 1 && status <= 4) this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
	
}
