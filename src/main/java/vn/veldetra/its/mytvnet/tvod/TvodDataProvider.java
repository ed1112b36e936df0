package vn.veldetra.its.mytvnet.tvod;

/**
 * Implemented by the activity hosting TvodChannelListFragment, which casts it to this type.
 */
public interface TvodDataProvider {
	
	//current TVOD programme list id
	public byte getIdDataTvodList();
}
