package vn.veldetra.its.mytvnet.profile;

/**
 * The hosting activity supplies the data ids for the top-up requests, refreshes the account info
 * after a top-up and sends the SMS of a chosen top-up service.
 */
public interface CashDataIds {
	byte getIdDataAddCash();
	byte getIdDataPriceSMS();
	void resetDataUserInfo();
	void sendSMS(String smsNumber, String smsCode);
}
