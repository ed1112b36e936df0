/*
 * List/detail screen for the saved remoter entries kept in default shared preferences. It supplies
 * the list and detail fragment types to BaseListDetailActivity and keeps one RemoterList instance
 * that getRemoterList hands out; reloads refill that same instance in place, so holders of the
 * reference see the new contents. Remote message 11 triggers a reload, after which the selection
 * is restored if its index is still in range, otherwise the detail pane closes.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Menu;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RemoterList;

public class RemoterListActivity extends BaseListDetailActivity implements RemoterListProvider, RemoterListHolder
{
	/**
	 * Field initializers run before onCreate, so remoterList is already loaded when super.onCreate
	 * runs.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
	private RemoterList remoterList = MainApp.getSavedRemoterList(preferences);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When MainApp.isAndroidTV reports false, the activity closes right after creation.
		if (!MainApp.isAndroidTV(preferences))
			finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.remoter_list, menu);

		return true;
	}

	@Override
	protected Fragment newListFragment()
	{
		return new RemoterListFragment();
	}

	@Override
	protected Fragment newDetailFragment()
	{
		return new RemoterDetailFragment();
	}

	@Override
	protected Fragment newPreselectedListFragment(String preSelectedId)
	{
		RemoterListFragment f = new RemoterListFragment();
		Bundle args = new Bundle();
		// The preselected id travels in the fragment's arguments under this key.
		args.putString("RemoterListFragment:mPreSelectedId", preSelectedId);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void setActivityTitle()
	{
		getSupportActionBar().setTitle(MainApp.getResource().getString(R.string.title_activity_remoter_list));
	}

	@Override
	protected void updateDetailFragment(Fragment fragment)
	{
		((RemoterDetailFragment) fragment).updateRemoterDetail();
	}

	@Override
	public void updateListFragment()
	{
		// Data is reloaded before the fragment refreshes so it draws the new list; e.g. with
		// selection 3 and only 3 entries left, index 3 is out of range and the detail pane closes.
		resetListFragmentData();
		((RemoterListFragment) getListFragment()).refreshRemoterList();

		// Reselect the current item if it is still in the list
		if (selectedListItem >= 0 && selectedListItem < remoterList.size())
			onListItemSelected(selectedListItem);
		else
			closeDetailFragment(false);
	}

	@Override
	protected void resetListFragmentData()
	{
		// Update local data list
		RemoterList temp = MainApp.getSavedRemoterList(preferences);
		remoterList.clear();
		// Entries move one by one from the fresh copy into the existing list, keeping the same
		// object for anyone holding it.
		while (temp.size() > 0)
			remoterList.add(temp.remove(0));
	}

	@Override
	public boolean onRemoteMessageReceived(int message, String... info)
	{
		try
		{
			switch (message)
			{
				case 11:
					updateListFragment();
					break;

				default:
					return super.onRemoteMessageReceived(message, info);
			}
			return true;
		}
		catch (Exception e)
		{
			// Any exception while handling is printed and the message is still reported as
			// handled.
			e.printStackTrace();
			return true;
		}
	}

	@Override
	protected int setupData()
	{
		return 0;
	}

	@Override
	public RemoterList getRemoterList()
	{
		return remoterList;
	}
}
