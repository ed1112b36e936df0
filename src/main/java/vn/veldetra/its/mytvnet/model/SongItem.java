/*
 * Audio track with title, artist and file URL, each null turned into an empty string.
 */
package vn.veldetra.its.mytvnet.model;

public final class SongItem extends BaseData {
	private String title = "";
	private String artist = "";
	private String fileUrl = "";
	
	public SongItem(String title, String artist, String fileUrl) {
		// Songs carry no id; null is passed to the base.
		super(null);
		
		this.title = (title == null)? "" : title;
		this.artist = (artist == null)? "" : artist;
		this.fileUrl = (fileUrl == null)? "" : fileUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getFileUrl() {
		return fileUrl;
	}
	
	public String getArtist() {
		return artist;
	}
}
