/*
 * Hosts the TVOD list/detail screen, with a channel list fragment and a channel schedule detail
 * fragment. It registers two data holders with the task fragment and keeps their byte ids across
 * recreation through the saved state. It exposes those ids and the dialog listener indices to its
 * fragments. It also requests the package list, or shows the package-change dialog directly when
 * no request is sent.
 */
package vn.veldetra.its.mytvnet.tvod;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.dialog.SetupCallbacks;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ServerTimeHolder;
import vn.veldetra.its.utils.UrlParser;

public class MainTVODActivity extends BaseListDetailActivity implements SetupCallbacks,
		TvodHost, TvodDataProvider {
	/**
	 * Ids assigned by the task fragment's setData; -2 marks an id not yet assigned.
	 */
	private byte tvodListId = -2;
	private byte changePackageId = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ids are read before super.onCreate runs, so anything the base class triggers during
		// creation sees the restored values rather than -2.
		if (savedInstanceState != null) {
			tvodListId = savedInstanceState.getByte("MainTVODActivity:ID_DATA_TVOD_LIST", (byte) -2);
			changePackageId = savedInstanceState.getByte("MainTVODActivity:ID_DATA_CHANGE_PACKAGE", (byte) -2);
		}
		super.onCreate(savedInstanceState);
		// Order matters: index 0 retries the package list and index 1 opens the profile. These
		// match the values returned by getClickListenerChangePackage and getClickListenerCashin.
		dialogClickListeners = new DialogInterface.OnClickListener[]{
				new RetryPackageListListener(this),
				new OpenProfileListener(this)
		};
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		tvodListId = savedInstanceState.getByte("MainTVODActivity:ID_DATA_TVOD_LIST", (byte) -2);
		changePackageId = savedInstanceState.getByte("MainTVODActivity:ID_DATA_CHANGE_PACKAGE", (byte) -2);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("MainTVODActivity:ID_DATA_TVOD_LIST", tvodListId);
		outState.putByte("MainTVODActivity:ID_DATA_CHANGE_PACKAGE", changePackageId);

		super.onSaveInstanceState(outState);
	}

	public void getPackageList() {
		// A true result means a request went out, so a loading indicator is shown; false leads
		// straight to the package-change dialog under the tag that getTagShowPackageListDialog
		// also returns.
		if (getTaskFragment().sendRequest(0,
				new UrlParser("/android/package-list?"),
				MainApp.userSession.packagePluginData
		)) {
			showLoading(true, -3);
		} else {
			PackageChangeDialog.showNewDialog(getSupportFragmentManager(),
					"MainTVODActivity:packageListDialog");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_tvod, menu);
		return true;
	}

	@Override
	protected Fragment newListFragment() {
		return new TvodChannelListFragment();
	}

	@Override
	protected Fragment newDetailFragment() {
		return new TvodChannelDetailFragment();
	}

	@Override
	protected Fragment newPreselectedListFragment(String filterValue) {
		return new TvodChannelListFragment();
	}

	@Override
	protected void setActivityTitle() {
		// A negative selectedListItem means no channel is chosen, so only the base title is shown.
		// Otherwise " - " and the channel name are appended, and any lookup or cast failure falls
		// back to the bare title.
		if (selectedListItem < 0) {
			getSupportActionBar().setTitle(
					MainApp.getResource().getString(R.string.title_activity_main_tvod));
		} else {
			String selectedFilterText;
			try {
				selectedFilterText =
						" - " +
								((ScheduleData) (((ServerTimeHolder) getData(tvodListId)).getChildFromPosition(
										selectedListItem))).getName();
			} catch (Exception e) {
				e.printStackTrace();
				selectedFilterText = "";
			}
			getSupportActionBar().setTitle(
					MainApp.getResource().getString(R.string.title_activity_main_tvod)
							+ selectedFilterText);
		}
	}

	@Override
	public void updateListFragment() {
	}

	@Override
	protected void updateDetailFragment(Fragment detailFragment) {
		((TvodChannelDetailFragment) detailFragment).getTvodChannelDetail(selectedListItem, true);
	}

	@Override
	protected void resetListFragmentData() {
	}

	@Override
	protected int setupData() {
		// Registers the channel schedule holder and the package-change holder, and records the ids
		// the task fragment assigns to them.
		tvodListId = getTaskFragment().setData(new ServerTimeHolder());
		changePackageId = getTaskFragment().setData(new BaseData(null));
		return 2;
	}

	@Override
	public String getTagShowPackageListDialog() {
		return "MainTVODActivity:packageListDialog";
	}

	/**
	 * Index into dialogClickListeners of the listener that resets and re-requests the package
	 * list.
	 */
	@Override
	public byte getClickListenerChangePackage() {
		return 0;
	}

	/**
	 * Index into dialogClickListeners of the listener that opens the profile screen.
	 */
	@Override
	public byte getClickListenerCashin() {
		return 1;
	}

	@Override
	public byte getIdDataTvodList() {
		return tvodListId;
	}

	@Override
	public byte getIdDataChangePackage() {
		return changePackageId;
	}
}
