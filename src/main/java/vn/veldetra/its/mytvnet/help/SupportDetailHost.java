package vn.veldetra.its.mytvnet.help;

/** Interface between Activity contains supports list and Fragment shows support content */
public interface SupportDetailHost {
	/**
	 * Gets ID of {@link vn.veldetra.its.mytvnet.model.ItemList} object containing the list of supports
	 * @return ID of data object
	 */
	byte getIdDataSupportList();
}
