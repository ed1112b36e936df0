package vn.veldetra.its.mytvnet.entertainment;

/**
 * Ids, list type and root category that configure a clip list.
 */
public interface EntertainmentListSource {
	byte getIdDataClipList();

	byte getIdDataPayment();

	byte getListType();

	/**
	 * @return id cua category muon lay thong tin
	 */
	String getRootCateId();

	byte getClickListenerIndexDoSendEntertainmentPayment();

	byte getClickListenerCashin();
}
