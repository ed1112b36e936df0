/*
 * Stream partition record holding a URL and a partition number, with a negative number stored as
 * -1 and a null URL as empty.
 */
package vn.veldetra.its.mytvnet.model;

public final class PartitionItem extends BaseData {
	private String mfUrl = "";
	private int partition = -1;
	
	public PartitionItem(String id, String mfUrl, int partition) {
		super(id);
		
		this.mfUrl = (mfUrl == null)? "" : mfUrl;
		this.partition = (partition < 0)? -1 : partition;
	}
	
	/**
	 * The id survives a data reset.
	 */
	@Override
	public synchronized void resetData() {
		String id = this.id;
		super.resetData();
		this.id = id;
	}
	
	public String getMfUrl() {
		return mfUrl;
	}

	public int getPartition() {
		return partition;
	}
}
