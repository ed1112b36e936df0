/*
 * Shows the radio stations in a grid. onCreateView wires the adapter and click listener.
 * onActivityCreated takes the host activity, which must implement RadioPlayerHost, and fetches the
 * shared ItemList by the host's id. It then attaches RadioListCallback to that list and asks the
 * task fragment to load the radio list.
 */
package vn.veldetra.its.mytvnet.audio.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

/**
 * Display all Radio Station
 */
public class RadioListFragment extends Fragment {
	
	/**
	 * activity, playerHost and listData stay null until onActivityCreated. The adapter, callback
	 * and click listener read these fields directly.
	 */
	MyTVNetBaseActivity activity = null;
	RadioPlayerHost playerHost = null;
	RadioListAdapter adapter = null;
	ItemList listData = null;
	
	private final BottomAlertListener listCallback = new RadioListCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView view = (GridView) inflater.inflate(R.layout.fragment_radio_list, container, false);

		view.setOnItemClickListener(new RadioItemClickListener(this));

		adapter = new RadioListAdapter(this);
		view.setAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (MyTVNetBaseActivity) getActivity();
		// Throws ClassCastException if the host activity does not implement RadioPlayerHost.
		playerHost = (RadioPlayerHost) activity;
		
		listData = (ItemList) activity.getData(playerHost.getIdDataRadioList());
		if (listData != null)
			listData.setListener(listCallback);
		
		loadRadioList();
	}
	
	private void loadRadioList() {
		if (listData == null) {
			//data lost
			listData = (ItemList) activity.getData(playerHost.getIdDataRadioList());
			// If the host still has no data for the id, nothing is requested and the grid stays
			// empty.
			if (listData == null) {
				return;
			}
			listData.setListener(listCallback);
		}
		
		// When sendRequest returns true, the loading indicator is shown. Otherwise the grid is
		// redrawn from the list's current contents.
		if (activity.getTaskFragment().sendRequest(0, new UrlParser("/android/radio-list?"), listData))
			activity.showLoading(true, -1);
		else
			adapter.notifyDataSetChanged();
	}
}
