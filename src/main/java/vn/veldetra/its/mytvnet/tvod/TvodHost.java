package vn.veldetra.its.mytvnet.tvod;

/**
 * Ids and tags the hosting activity supplies to the TVOD screens.
 */
public interface TvodHost {
	
	//current TVOD programme list id
	public byte getIdDataTvodList();
	
	//tag of package list dialog
	public String getTagShowPackageListDialog();
	
	//the id to retrieve the click listener to change member package
	public byte getClickListenerChangePackage();
}
