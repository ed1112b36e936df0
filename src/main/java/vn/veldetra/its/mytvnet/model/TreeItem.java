/*
 * Tree node that flattens itself and its descendants into pre-order positions: the node itself is
 * position 0 and each child's subtree follows in order. count caches the subtree size including
 * the node, so position lookups can skip whole subtrees. addToList updates the count, but growth
 * inside a child after it was added shows up only after getUpdateCountThisLevel.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.ArrayList;
import java.util.List;

public class TreeItem extends BaseData {

	protected List<TreeItem> children = new ArrayList<TreeItem>();
	/**
	 * Starts at 1 to count the node itself.
	 */
	protected int count = 1;
	protected int version = 0;
	
	public TreeItem() {
		super(null);
	}
	
	public TreeItem(String id) {
		super(id);
	}
	
	@Override
	synchronized public void resetData() {
		super.resetData();
		if (children != null) {
			children.clear();
		} else {
			children = new ArrayList<TreeItem>();
		}
		count = 1;
		version = 0;
	}
	
	@Override
	public int getVersionOfDataStatus() {
		return version;
	}
	
	@Override
	public void updateVersionOfDataStatus(int dataStatusVersion) {
		if (dataStatusVersion > 0) {
			version = dataStatusVersion;
		}
	}
	
	synchronized public int getCount() {
		return count;
	}
	
	synchronized public int getUpdateCountThisLevel() {
		count = 1;
		for (TreeItem item : children) {
			// Uses each child's cached count without recounting it, so only this level is
			// refreshed.
			count += item.getCount();
		}
		
		return count;
	}
	
	synchronized public boolean addToList(TreeItem item) {
		boolean isSuccess = false;
		if (item != null) {
			children.add(item);
			// Adds the child's size at this moment; later growth of that child is not reflected
			// here.
			count += item.getCount();
			isSuccess = true;
		}
		return isSuccess;
	}
	
	synchronized public int getItemPositionFromId(String id) {
		int result = -1;
		
		// Check itself
		if (!this.id.equals(id)) {
			int count = 1;
			for (TreeItem item : children) {
				result = item.getItemPositionFromId(id);
				if (result >= 0) {
					// Adds the offset of this child's subtree: 1 for this node plus the sizes of
					// the earlier siblings.
					result += count;
					break;
				}
				count += item.getCount();
			}
		} else {
			result = 0;
		}
		
		return result;
	}
	
	synchronized public TreeItem getItemFromId(String id) {
		TreeItem result = null;
		
		// Check itself
		if (!this.id.equals(id)) {
			for (TreeItem item : children) {
				result = item.getItemFromId(id);
				if (result != null) {
					break;
				}
			}
		} else {
			result = this;
		}
		
		return result;
	}
	
	synchronized public TreeItem getItemFromPosition(int position) {
		TreeItem result = null;
		
		if (position >= 0 && position < count) {
			if (position != 0) {
				int curPos = 1;
				for (TreeItem item : children) {
					// Example: children of sizes 2 and 3 give a count of 6. Position 4 skips the
					// first child (positions 1..2) and lands in the second child, which starts at
					// 3, at relative position 1.
					if (position < (curPos + item.getCount())) {
						result = item.getItemFromPosition(position - curPos);
						break;
					}
					curPos += item.getCount();
				}
			} else {
				result = this;
			}
		}
		
		return result;
	}
	
	synchronized public TreeItem getChildFromPosition(int position) {		
		// Child position p maps to flattened position p + 1, so it counts across all descendants,
		// not just the direct children.
		return (position < 0 || (position + 1) >= count) ? null : getItemFromPosition(position + 1);
	}
	
}
