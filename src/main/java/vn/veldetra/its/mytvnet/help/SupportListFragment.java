package vn.veldetra.its.mytvnet.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

/**
 * A list fragment representing a list of supports, shown in {@link MainHelpActivity}.
 * After user selecting a support, the {@link SupportDetailFragment} will display more details of it
 */
public class SupportListFragment extends Fragment {
	/** Activity contains this fragment **/
	BaseListDetailActivity activity = null;
	/** Interface to get supports data **/
	private SupportListHost listHost = null;
	/** Adapter to show data in ListView **/
	SupportListAdapter adapter = null;
	/** ItemList object containing data in this list **/
	ItemList data = null;
    /** ID of support user requested to show its details **/
	String preselectedId = null;
	/** RequestListener to handle server response **/
	private final BottomAlertListener callback = new SupportListResponseListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView rootView = (ListView) inflater.inflate(R.layout.fragment_support_list, container, false);
		// The click listener and the adapter both read state straight from this fragment.
		rootView.setOnItemClickListener(new SupportItemClickListener(this));
		adapter = new SupportListAdapter(this);
		rootView.setAdapter(adapter);
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The pending preselection is saved so it survives recreation. The value is null once it
		// has been applied.
		outState.putString("SupportListFragment:mPreSelectedId", preselectedId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseListDetailActivity) getActivity();
		listHost = (SupportListHost) activity;
		Bundle args = getArguments();
        if (args != null) {
            preselectedId = args.getString("SupportListFragment:mPreSelectedId");
        }
        // The saved value overrides the arguments even when it is null. This keeps a preselection
        // that was already applied from being repeated.
        if (savedInstanceState != null)
        	preselectedId = savedInstanceState.getString("SupportListFragment:mPreSelectedId");
        
		// data may be null here; getSupportList tries the lookup again.
		data = (ItemList) activity.getData(listHost.getIdDataSupportList());
		if (data != null)
			data.setListener(callback);
		
		getSupportList();
	}
	
	/**
	 * Gets the list of supports, if there is no data available, sends a request to the server
	 */
	public void getSupportList() {
		if (data == null) {
			data = (ItemList) activity.getData(listHost.getIdDataSupportList());
			if (data == null)
				return;
			else
				data.setListener(callback);
		}
		// True means a request was sent and the callback will update the list. False means the
		// held data is shown by redrawing. adapter is never null here, because onCreateView runs
		// before onActivityCreated.
		if (activity.getTaskFragment().sendRequest(1, new UrlParser("/support-about?type=support"), data))
			activity.showLoading(true, -1);
		else
			adapter.notifyDataSetChanged();
	}
}
