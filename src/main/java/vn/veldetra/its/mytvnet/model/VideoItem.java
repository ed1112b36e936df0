/*
 * Video record whose constructor clamps the TVOD day count and the TSTV count against their
 * maximums. Playable and the category id are the only fields that change after construction.
 */
package vn.veldetra.its.mytvnet.model;

public final class VideoItem extends BaseData {

	private String title = "";
	private String imageUrl = "";
	private String mfCode = "";
	private boolean playable = false;
	private String cateId = "";
	
	private byte maxTVODDays = 0;
	private byte tvodDays = 0;
	private int maxTSTVs = 0;
	private int tstvs = 0;
	
	public VideoItem(String id, String title, String imageUrl, String mfCode, byte maxTVODDays, byte tvodDays, int maxTSTVs, int tstvs) {
		super(id);
		this.title = (title == null ? "" : title);
		this.imageUrl = (imageUrl == null ? "" : imageUrl);
		this.mfCode = (mfCode == null ? "" : mfCode);

		this.maxTVODDays = (maxTVODDays > 0 ? maxTVODDays : 0);
		// The current day count must be positive and at most the raw maxTVODDays argument. For
		// example, a max of 3 with 5 gives 0, and a negative max forces 0.
		this.tvodDays = (tvodDays > 0 && tvodDays <= maxTVODDays ? tvodDays : 0);
		this.maxTSTVs = (maxTSTVs > 0 ? maxTSTVs : 0);
		// TSTVs follow the same rule; for example, a max of 10 with 4 keeps 4.
		this.tstvs = (tstvs > 0 && tstvs <= maxTSTVs ? tstvs : 0);
	}
	
	@Override
	synchronized public void resetData() {
		// Resets only the status and the message, unlike the base reset, so the id and all video
		// fields stay.
		dataStatus = DATA_STATUS_UNKNOWN;
		serverMessage = "";
	}

	public boolean isPlayable() {
		return playable;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMfCode() {
		return mfCode;
	}
	
	public byte getMaxTVODDays() {
		return maxTVODDays;
	}

	public byte getTVODDays() {
		return tvodDays;
	}

	public int getMaxTSTVs() {
		return maxTSTVs;
	}

	public int getTSTVs() {
		return tstvs;
	}

	public String getCateId() {
		return cateId;
	}
	
	public void setPlayable(boolean playable) {
		this.playable = playable;
	}
	
	public void setCateId(String cateId) {
		this.cateId = (cateId == null ? "" : cateId);
	}

}
