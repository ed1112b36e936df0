/*
 * Keeps three byte ids that the task fragment returns when setupData registers the device-list,
 * update-detail and remove-device holders. The ids are saved to the instance state under fixed
 * keys and read back, so later lookups by id after recreation use the same holders. -2 means no id
 * yet. The base class decides when setupData and the fragment factories run; this class only
 * supplies them.
 */
package vn.veldetra.its.mytvnet.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;

/**
 * An activity showing the list of the user's devices, with a
 * {@link DeviceListFragment} for the list and a {@link DeviceDetailFragment}
 * for the item details.
 */
public class DeviceManagementActivity extends BaseListDetailActivity implements ProfileDataIds, DeviceListDataIds {

	/** Id of the device list data. */
	private byte idDataDeviceList = (byte) -2;

	/** Id of the data used to update device info. */
	private byte idDataUpdateDeviceDetail = (byte) -2;

	/** Id of the data used to remove a device. */
	private byte idDataRemoveDevice = (byte) -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read before super.onCreate, so the fields already hold the restored ids while the
			// base class's onCreate runs.
			idDataDeviceList = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_DEVICE_LIST", (byte) -2);
			idDataUpdateDeviceDetail = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_UPDATE_DEVICE_DETAIL", (byte) -2);
			idDataRemoveDevice = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_REMOVE_DEVICE", (byte) -2);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The keys must match those written in onSaveInstanceState, or the ids fall back to -2.
		idDataDeviceList = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_DEVICE_LIST", (byte) -2);
		idDataUpdateDeviceDetail = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_UPDATE_DEVICE_DETAIL", (byte) -2);
		idDataRemoveDevice = savedInstanceState.getByte("DeviceManagementActivity:ID_DATA_REMOVE_DEVICE", (byte) -2);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("DeviceManagementActivity:ID_DATA_DEVICE_LIST", idDataDeviceList);
		outState.putByte("DeviceManagementActivity:ID_DATA_UPDATE_DEVICE_DETAIL", idDataUpdateDeviceDetail);
		outState.putByte("DeviceManagementActivity:ID_DATA_REMOVE_DEVICE", idDataRemoveDevice);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.device_management, menu);
		return true;
	}

	@Override
	protected Fragment newListFragment() {
		return new DeviceListFragment();
	}

	@Override
	protected Fragment newDetailFragment() {
		return new DeviceDetailFragment();
	}

	@Override
	protected Fragment newPreselectedListFragment(String preselectedId) {
		// The preselected id is passed in the fragment's arguments under the key
		// DeviceListFragment:mPreSelectedId.
		Fragment fragment = new DeviceListFragment();

		Bundle arguments = new Bundle();
		arguments.putString("DeviceListFragment:mPreSelectedId", preselectedId);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	protected void setActivityTitle() {
		getSupportActionBar().setTitle(MainApp.getResource().getString(R.string.title_activity_device_management));
	}

	@Override
	protected void updateDetailFragment(Fragment detailFragment) {
		// The cast holds because newDetailFragment always creates a DeviceDetailFragment.
		DeviceDetailFragment deviceDetailFragment = (DeviceDetailFragment) detailFragment;

		deviceDetailFragment.updateDeviceDetail();
	}

	@Override
	public void updateListFragment() {
		// The cached list is cleared before the fragment asks for the list again.
		resetListFragmentData();

		DeviceListFragment deviceListFragment = (DeviceListFragment) getListFragment();
		deviceListFragment.getDeviceList();
	}

	@Override
	protected void resetListFragmentData() {
		// Clear the cached device list
		getData(idDataDeviceList).resetData();
	}

	@Override
	protected int setupData() {
		// The return value counts the setData calls below (3 here) and must change with them.
		int count = 0;
		// setData returns the byte id used later by getData and by the getters.
		idDataDeviceList = getTaskFragment().setData(new ItemList());
		++count;
		idDataUpdateDeviceDetail = getTaskFragment().setData(new BaseData(null));
		++count;
		idDataRemoveDevice = getTaskFragment().setData(new BaseData(null));
		++count;

		return count;
	}

	@Override
	public byte getIdDataDeviceList() {
		return idDataDeviceList;
	}

	@Override
	public byte getIdDataUpdateDeviceDetail() {
		return idDataUpdateDeviceDetail;
	}

	@Override
	public byte getIdDataRemoveDevice() {
		return idDataRemoveDevice;
	}
}
