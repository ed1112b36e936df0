/*
 * Hosts the help screen as a list and detail pair built by the base class from SupportListFragment
 * and SupportDetailFragment. It owns the id of the single ItemList that holds every support.
 * setupData registers a new ItemList with the task fragment and keeps its id. That id is saved to
 * and restored from the Bundle so that both fragments still find the same data after the activity
 * is recreated, since both reach it through the host interfaces. updateListFragment empties that
 * list and asks the list fragment to load it again.
 */
package vn.veldetra.its.mytvnet.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;

/**
 * An activity representing a list of supports and more details of each support
 */
public class MainHelpActivity extends BaseListDetailActivity implements SupportDetailHost, SupportListHost {
	/** ID of ItemList object containing the list of all supports **/
	private byte supportListDataId = -2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is restored before super.onCreate runs; -2 is kept when the key is absent.
		if (savedInstanceState != null)
			supportListDataId = savedInstanceState.getByte("MainHelpActivity:ID_DATA_SUPPORT_LIST", (byte) -2);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		supportListDataId = savedInstanceState.getByte("MainHelpActivity:ID_DATA_SUPPORT_LIST", (byte) -2);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("MainHelpActivity:ID_DATA_SUPPORT_LIST", supportListDataId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_help, menu);
		return true;
	}

	@Override
	protected Fragment newListFragment() {
		return new SupportListFragment();
	}

	@Override
	protected Fragment newDetailFragment() {
		return new SupportDetailFragment();
	}

	@Override
	protected Fragment newPreselectedListFragment(String preselectedId) {
		SupportListFragment newListFragment = new SupportListFragment();
		Bundle arguments = new Bundle();
		// This key must match the one SupportListFragment reads in onActivityCreated and in its
		// saved state.
		arguments.putString("SupportListFragment:mPreSelectedId", preselectedId);
		newListFragment.setArguments(arguments);
		return newListFragment;
	}

	@Override
	protected void setActivityTitle() {
		getSupportActionBar().setTitle(MainApp.getResource().getString(R.string.title_activity_main_help));
	}

	@Override
	protected void updateDetailFragment(Fragment detailFragment) {
		((SupportDetailFragment)detailFragment).updateSupportDetail();
	}

	@Override
	public void updateListFragment() {
		// Clearing first matters because the response listener appends to the list, so a reload
		// without a reset would duplicate entries; getSupportList then either sends a request or
		// only refreshes the adapter, depending on what sendRequest returns.
		resetListFragmentData();
		((SupportListFragment)getListFragment()).getSupportList();
	}

	@Override
	protected void resetListFragmentData() {
		// The data object for supportListDataId must exist here; a null lookup throws.
		getData(supportListDataId).resetData();
	}

	@Override
	protected int setupData() {
		/* Initialize supportListDataId */
		supportListDataId = getTaskFragment().setData(new ItemList());
		
		return 1;
	}
	
	/**
	 * One id serves both SupportDetailHost and SupportListHost, so the list and the detail pane
	 * read the same ItemList.
	 */
	@Override
	public byte getIdDataSupportList() {
		return supportListDataId;
	}
}
