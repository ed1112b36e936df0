package vn.veldetra.its.mytvnet.model;

/**
 * For Radio Media Type : Data model for Radio
 */
public final class RadioItem extends BaseData {
	
	private String title = "";
	private String fileUrl = "";
	private String imageUrl = "";
	
	/**
	 * Constructor
	 * 
	 * @param radioId			Radio ID
	 * @param title				title
	 * @param imageUrl			radio image url
	 * @param fileUrl				radio file link
	 */
	public RadioItem(String radioId, String title, String imageUrl, String fileUrl) {
		super(radioId);
		// Null fields become "", so callers can use them without checks.
		this.title = (title == null) ? "" : title;
		this.imageUrl = (imageUrl == null) ? "" : imageUrl;
		this.fileUrl = (fileUrl == null) ? "" : fileUrl;
	}
	
	public String getTitle() { return title;}
	public String getFileUrl() { return fileUrl;}
	public String getImageUrl() { return imageUrl;}
}
