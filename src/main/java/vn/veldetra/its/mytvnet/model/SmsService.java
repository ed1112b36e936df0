package vn.veldetra.its.mytvnet.model;

/**
 * Data model for SMS Services
 */
public final class SmsService extends BaseData {
	private String sms = "";
	private String description = "";
	private String phoneNumber = "";
	private String price = "";
	
	/**
	 * Constructor
	 * 
	 * @param sms			new user SMS text
	 * @param description			SMS description
	 * @param phoneNumber			phone number
	 * @param price			price
	 */
	public SmsService(String sms, String description, String phoneNumber, String price) {
		// SMS services have no id.
		super(null);

		// All null fields become "", so the getters never return null.
		this.sms = (sms == null) ? "" : sms; 
		this.description = (description == null) ? "" : description; 
		this.phoneNumber = (phoneNumber == null) ? "" : phoneNumber;
		this.price = (price == null) ? "" : price;
	}
	
	public String getSMS() { return sms;}
	public String getDescription() { return description;}
	public String getPhoneNumber() { return phoneNumber;}
	public String getPrice() { return price;}
}
