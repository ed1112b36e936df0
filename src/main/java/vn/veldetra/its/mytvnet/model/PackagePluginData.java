/*
 * Holds two item lists, one for packages and one for plugins; resetData clears this record and
 * both lists together.
 */
package vn.veldetra.its.mytvnet.model;

public final class PackagePluginData extends BaseData {

	private ItemList packageList = new ItemList();
	private ItemList pluginList = new ItemList();
	
	public PackagePluginData() {
		super(null);
	}
	
	@Override
	public synchronized void resetData() {		
		super.resetData();
		packageList.resetData();
		pluginList.resetData();
	}
	
	public ItemList getPackageList() {
		return packageList;
	}

	public ItemList getPluginList() {
		return pluginList;
	}
	
	public void reinitPluginSelections() {
		// Casts each plugin child to PluginItem and resets it; a child of another type throws, is
		// printed and skipped, so the loop still reaches the rest.
		for (int i = pluginList.getCount() - 1; i >= 0; i--) {
			try {
				((PluginItem) pluginList.getChildFromPosition(i)).setSelectedToInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
