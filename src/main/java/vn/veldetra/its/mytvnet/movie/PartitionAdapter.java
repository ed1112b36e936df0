/*
 * Feeds the partition dialog's single-choice list with one label per partition, the partition
 * string followed by n for n from 1, and shows the row at selectedPosition as checked. Positions
 * are 0-based, one less than the partition number. The adapter holds labels only, so clicks are
 * resolved by position.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class PartitionAdapter extends BaseAdapter {
	final PartitionSelectionFragment dialog;
	
	private String labels[]		= null;
	
	private int selectedPosition		= -1;

	public PartitionAdapter(PartitionSelectionFragment dialog, int number, int selectedPosition) {
		super();
		
		this.dialog 		= dialog;
		this.labels 		= new String[number];
		
		// Example: number 3 gives labels ending in 1, 2 and 3 at positions 0, 1 and 2.
		for(int i = number - 1; i >= 0; --i) {
			labels[i] = MainApp.getResource().getString(R.string.movie_info_partition) + " " + (i + 1);
		}
		
		// An out-of-range start leaves -1, so no row is checked. For example, partition 5 of 3
		// gives position 4, which is ignored.
		if(selectedPosition >= 0 && selectedPosition < number)
			this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedPosition() {
		return this.selectedPosition;
	}
	
	public void setSelectedPosition(int position) {
		// Out-of-range positions keep the old selection, but the list is still refreshed.
		if(position >= 0 && position < labels.length)
			this.selectedPosition = position;
		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects; callers work with the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)MainApp.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        view = inflater.inflate(R.layout.list_item_single_choice_default, viewGroup, false);
        }
		
		// Recycled views arrive with their old checked state, so it is set explicitly for every
		// row.
		if(position == this.selectedPosition)
			((CheckedTextView)view).setChecked(true);
		else
			((CheckedTextView)view).setChecked(false);
		
		((CheckedTextView)view).setText(labels[position]);

		return view;
	}

}
