/*
 * Ordered list of BaseData children with a version number, where every list method synchronizes on
 * the instance. Lookups by id scan from the end, so with duplicate ids the last matching child
 * wins. Position lookups and removals return null or false on bad input instead of throwing.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends BaseData {

	protected List<BaseData> children = new ArrayList<BaseData>();
	protected int version = 0;
	
	public ItemList() {
		super(null);
	}
	
	public ItemList(String id) {
		super(id);
	}
	
	@Override
	synchronized public void resetData() {
		super.resetData();
		// Recreates the list if children was set to null, so later calls do not fail.
		if (children != null) {
			children.clear();
		} else {
			children = new ArrayList<BaseData>();
		}
		version = 0;
	}
	
	@Override
	public int getVersionOfDataStatus() {
		return version;
	}
	
	@Override
	public void updateVersionOfDataStatus(int dataStatusVersion) {
		// Zero or negative versions are ignored; resetData sets the version back to 0.
		if (dataStatusVersion > 0) {
			version = dataStatusVersion;
		}
	}
	
	synchronized public int getCount() {
		return children.size();
	}
	
	synchronized public void clearList() {
		children.clear();
	}
	
	synchronized public boolean addToList(BaseData item) {
		boolean isSuccess = false;
		if (item != null) {
			children.add(item);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	synchronized public boolean removeFromList(BaseData item) {
		boolean isSuccess = false;
		if (item != null) {
			// Removes the first element equal to item, returning false when none matches.
			isSuccess = children.remove(item);
		}		
		return isSuccess;		
	}
	
	synchronized public boolean popFromList() {
		boolean isSuccess = false;
		if (children.size() > 0) {
			children.remove(children.size() - 1);
			isSuccess = true;
		}		
		return isSuccess;		
	}
	
	synchronized public BaseData getChildFromId(String id) {
		BaseData result = null;
		for (int i = children.size() - 1; i >= 0; i--) {
			// Linear search: slow.
			BaseData child = children.get(i);
			// Compares with child.getId().equals(id), so a null id finds nothing and the method
			// returns null.
			if (child.getId().equals(id)) {
				result = child;
				break;
			}
		}		
		return result;
	}
	
	synchronized public int getChildIndexFromId(String id) {
		// -1 means that no child has this id.
		int result = -1;
		for (int i = children.size() - 1; i >= 0; i--) {
			// Linear search: slow.
			BaseData child = children.get(i);
			if (child.getId().equals(id)) {
				result = i;
				break;
			}
		}		
		return result;
	}
	
	synchronized public BaseData getChildFromPosition(int position) {
		BaseData result = null;
		if (position >= 0 && position < children.size()) {
			result = children.get(position);
		}
		return result;
	}
	
}
