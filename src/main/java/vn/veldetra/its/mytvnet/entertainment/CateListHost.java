/*
 * Callbacks a category list fragment needs from its activity: data slot, current category,
 * selection and navigation.
 */
package vn.veldetra.its.mytvnet.entertainment;

public interface CateListHost {
	public byte getIdDataArrayCateList();
	
	public void onCateItemSelected(String cateId, String cateName, boolean isFinalCate);
	
	public String getCurrentCateIdOfVideoList();
	
	public void onBackBtn();
	
	public void onRootCateItemSelected(String cateName);
}
