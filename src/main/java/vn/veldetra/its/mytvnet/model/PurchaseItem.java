/*
 * Mutable purchase state for one piece of content, where the base id doubles as the content id.
 * Each setter rejects out-of-range values, so a failed set keeps the previous value.
 */
package vn.veldetra.its.mytvnet.model;

public final class PurchaseItem extends BaseData {

	private int price = 0;
	private int contentIndex = -1;
	private int contentSubIndex = -1;
	private boolean paid = false;
	
	private byte paymentStatus = 0;
	
	public PurchaseItem() {
		super(null);
	}
	
	/**
	 * Empties the id before calling resetData, because resetData itself keeps the id. The base
	 * reset also returns the status to unknown and the message to empty.
	 */
	public void clearData() {
		price = 0;
		contentIndex = -1;
		contentSubIndex = -1;
		paid = false;
		
		this.id = "";
		paymentStatus = 0;
		
		resetData();
	}
	
	@Override
	public void resetData() {
		String id = this.id;
		
		super.resetData();
		
		this.id = id;
	}
	
	public void setContentId(String contentId) {
		this.id = (contentId == null ? "" : contentId);
	}
	
	public void setContentIndex(int contentIndex) {
		// Negative indexes are ignored, so only the initial value or clearData produce -1.
		if (contentIndex >= 0) this.contentIndex = contentIndex;
	}
	
	public void setContentSubIndex(int contentSubIndex) {
		if (contentSubIndex >= 0) this.contentSubIndex = contentSubIndex;
	}
	
	public void setPrice(int price) {
		// Zero or negative prices are ignored; only clearData brings the price back to 0.
		if (price > 0) this.price = price;
	}
	
	public void setPaid() {
		paid = true;
	}
	
	public void setPaymentStatus(byte paymentStatus) {
		// Only 0 or 1 is stored; any other value is ignored.
		if (paymentStatus >= 0 && paymentStatus <= 1) this.paymentStatus = paymentStatus;
	}
	
	public String getContentId() {
		return id;
	}
	
	public int getPrice() {
		return price;
	}
	
	public int getContentIndex() {
		return contentIndex;
	}
	
	public int getContentSubIndex() {
		return contentSubIndex;
	}
	
	public boolean isPaid() {
		return paid;
	}
	
	public byte getPaymentStatus() {
		return paymentStatus;
	}
	
}
