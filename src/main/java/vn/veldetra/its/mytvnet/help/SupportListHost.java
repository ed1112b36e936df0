package vn.veldetra.its.mytvnet.help;

/** Interface between {@link SupportListFragment} shows list of supports and {@link MainHelpActivity} contains this fragment */
public interface SupportListHost {
	/**
	 * Gets ID of {@link vn.veldetra.its.mytvnet.model.ItemList} object containing the list of supports
	 * @return ID of data object
	 */
	byte getIdDataSupportList();
}
