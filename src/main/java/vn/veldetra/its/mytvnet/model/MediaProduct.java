package vn.veldetra.its.mytvnet.model;

/**
 * Product info with price, image, media link and check messages
 */
public final class MediaProduct extends ItemList {
	private String imageUrl = "";
	private String money = "";
	private String beforeMsg = "";
	private String afterMsg = "";
	private String mediaLink = "";
	private byte mode = 1;
	
	/**
	 * Constructor
	 * 
	 * @param id				childs ID
	 * @param price				checkout price 
	 * @param img				image url
	 * @param link				media link
	 * @param beforeMsg			check message
	 * @param afterMsg			check message
	 */
	public MediaProduct(String id, 
			String price, 
			String img, String link,
			String beforeMsg,
			String afterMsg) {
		// A null price becomes "0", and every other null field becomes "".
		super(id);

		this.money = (price == null) ? "0" : price;
		this.imageUrl = (img == null) ? "" : img;
		this.mediaLink = (link == null) ? "" : link;
		this.beforeMsg = (beforeMsg == null) ? "" : beforeMsg;
		this.afterMsg = (afterMsg == null) ? "" : afterMsg;
		this.mode = 1;
	}
		
	@Override public synchronized void resetData() {
		// The id survives the reset, while everything else the base class clears is dropped.
		String oldId = id;
		super.resetData();
		id = oldId;
	}

	public String getImageUrl() { return imageUrl;}
	public String getMoney() { return money;}
	public String getBeforeMsg() { return beforeMsg;}
	public String getAfterMsg() { return afterMsg;}
	public String getMediaLink() { return mediaLink;}
	
}
