/*
 * Shows the user's devices in a ListView. Its package-visible fields are read and written directly
 * by DeviceListAdapter, DeviceItemClickListener and DeviceListCallback. onCreateView builds the
 * list and adapter. onActivityCreated then gets the host activity, which must implement
 * DeviceListDataIds, reads any pending preselected id, finds the data object and calls
 * getDeviceList to fetch from the server.
 */
package vn.veldetra.its.mytvnet.profile;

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

public class DeviceListFragment extends Fragment {
	BaseListDetailActivity activity = null;
	private DeviceListDataIds dataIds = null;

	DeviceListAdapter adapter = null;
	ItemList deviceList = null;
	/**
	 * Id of a device to select once the list arrives; DeviceListCallback clears it after use.
	 */
	String preSelectedId = null;
	private final BottomAlertListener listener = new DeviceListCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView v = (ListView) inflater.inflate(R.layout.fragment_device_list, container, false);
		v.setOnItemClickListener(new DeviceItemClickListener(this));
		adapter = new DeviceListAdapter(this);
		v.setAdapter(adapter);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving it keeps a pending selection across recreation.
		outState.putString("DeviceListFragment:mPreSelectedId", preSelectedId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseListDetailActivity) getActivity();
		dataIds = (DeviceListDataIds) activity;

		Bundle args = getArguments();
		if (args != null) {
			preSelectedId = args.getString("DeviceListFragment:mPreSelectedId");
			// Used once: the list's view, recreated when the detail closes, keeps the user's choice.
			args.remove("DeviceListFragment:mPreSelectedId");
		}

		// The saved state is read after the arguments, so its value replaces theirs.
		if (savedInstanceState != null) {
			preSelectedId = savedInstanceState.getString("DeviceListFragment:mPreSelectedId");
		}

		deviceList = (ItemList) activity.getData(dataIds.getIdDataDeviceList());
		if (deviceList != null)
			deviceList.setListener(listener);
		getDeviceList();
	}

	/**
	 * Public so the list can be fetched again; it repeats the data lookup if that failed in
	 * onActivityCreated.
	 */
	public void getDeviceList() {
		if (deviceList == null) {
			deviceList = (ItemList) activity.getData(dataIds.getIdDataDeviceList());
			if (deviceList == null)
				return;
			deviceList.setListener(listener);
		}
		// When no request goes out, the list is simply redrawn from the data already held; the
		// loading indicator appears only for a sent request.
		if (activity.getTaskFragment().sendRequest(0, new UrlParser("/member/mobile/list-device?"), deviceList))
			activity.showLoading(true, -1);
		else
			adapter.notifyDataSetChanged();
	}
}
