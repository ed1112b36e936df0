/*
 * Backs the telco spinner from two parallel resource arrays that are read once, when the adapter
 * is built. Position i in names pairs with position i in codes. Rows show the name, and getItemId
 * hands back the matching code, so the chosen telco can be read by id.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

/**
 * Telcos whose scratch cards can top up the balance. Each row shows the telco name, and its item
 * id is the telco code sent with /add_money.
 */
class TelcoSpinnerAdapter extends BaseAdapter {
	final CashInFragment fragment;
	private final String[] names;
	private final int[] codes;

	TelcoSpinnerAdapter(CashInFragment fragment) {
		super();
		this.fragment = fragment;
		names = MainApp.getResource().getStringArray(R.array.telco_names);
		codes = MainApp.getResource().getIntArray(R.array.telco_codes);
	}

	@Override
	public int getCount() {
		// The count follows names, so codes must be at least as long or getItemId fails on the
		// extra rows.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return codes[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	/**
	 * The closed and dropdown views share this code and differ only in layout. A recycled view is
	 * kept as it is and only its text1 is replaced.
	 */
	private View bindView(int layoutId, int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutId, parent, false);
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(names[position]);
		return v;
	}
}
