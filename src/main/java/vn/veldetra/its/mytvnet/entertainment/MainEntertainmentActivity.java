/*
 * Entertainment home screen that shows the top-level categories in a grid. It loads them by
 * requesting category 0 into an ItemList held by the task fragment. The list's slot id is saved
 * across recreation, and the response handler attached to the list is given this activity. The
 * menu offers search and opens the watched list activity.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.LinearLayout;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MainEntertainmentActivity extends MyTVNetBaseActivity {
	/**
	 * Stays -2 until setupData or the saved state gives a slot id, and is also the fallback when
	 * the key is missing.
	 */
	private byte dashboardListId = -2;
	
	GridView dashboardGrid = null;
	MainEntertainmentCategoryAdapter dashboardAdapter = null;
	ItemList dashboardData = null;
	private final BottomAlertListener dashboardListener = new MainEntertainmentCategoryResponseHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			dashboardListId = savedInstanceState.getByte("MainEntertainmentActivity:ID_DATA_DASHBOARD_LIST", (byte)-2);
		}
		
		setContentView(R.layout.activity_main_entertainment);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Setting dashboard grid
		dashboardGrid = (GridView)findViewById(R.id.entertainment_dashboard_grid);
		dashboardAdapter = new MainEntertainmentCategoryAdapter(this);
		dashboardGrid.setAdapter(dashboardAdapter);
		dashboardGrid.setOnItemClickListener(new MainEntertainmentCategoryClickListener(this));
		
		// The listener is attached only when the slot holds a list; otherwise getDashboardList
		// tries again and gives up if it is still empty.
		dashboardData = (ItemList) getData(dashboardListId);
		if (dashboardData != null) {
			dashboardData.setListener(dashboardListener);
		}
		
		getDashboardList();
	}

	@Override
	protected void addAdViewToActivity() {
		setupAdView();
		if (adView != null) {
			LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
			layout.addView(adView, 0);
		} else if(melvetroView != null){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = 1;
			melvetroView.setLayoutParams(params);
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
			layout.addView(melvetroView, 0);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Read before super, using the same key as onSaveInstanceState.
		dashboardListId = savedInstanceState.getByte("MainEntertainmentActivity:ID_DATA_DASHBOARD_LIST", (byte)-2);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("MainEntertainmentActivity:ID_DATA_DASHBOARD_LIST", dashboardListId);

		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Loads the dashboard through the shared list. When sendRequest returns true, the activity's
	 * loading indicator is shown; otherwise the grid is redrawn from the data already held. Does
	 * nothing if getData returns null for dashboardListId.
	 */
	protected void getDashboardList() {
		if (dashboardData == null) {
			dashboardData = (ItemList) getData(dashboardListId);
			if (dashboardData == null) {
				return;
			}
			dashboardData.setListener(dashboardListener);
		}

		if (getTaskFragment().sendRequest(1, new UrlParser(String.format("/android/entertainment-category?category_id=%s", "0")), dashboardData)) {
			showLoading(true, -1);
		} else {
			dashboardAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_entertainment, menu);

		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		// The search widget uses this activity's searchable configuration.
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.search));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			
			// Navigates to the parent activity and plays slide animations to the right.
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// Opens the watched list as a new activity on top of this one.
		case R.id.action_entertainment_watched_list:
			Intent watchedListIntent = new Intent(this, EntertainmentWatchedListActivity.class);
			startActivity(watchedListIntent);
			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	protected int setupData() {
		// Registers the one list this screen uses and returns 1, the number of objects registered.
		dashboardListId = getTaskFragment().setData(new ItemList());
		
		return 1;
	}
}
