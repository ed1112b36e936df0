package vn.veldetra.its.mytvnet.model;

public final class SelectableList extends ItemList {

	private int selectedPosition = -1;

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public boolean setSelectedPosition(int selectedPosition) {
		boolean isSuccess = false;
		// Must index an existing child, or be -1 for none. Otherwise false is returned and the old
		// selection, -1 at first, stays.
		if (selectedPosition >= -1 && selectedPosition < children.size()) {
			this.selectedPosition = selectedPosition;
			isSuccess = true;
		}
		return isSuccess;
	}
	
}
