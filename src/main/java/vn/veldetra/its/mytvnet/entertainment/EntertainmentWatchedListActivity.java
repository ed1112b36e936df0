/*
 * Activity hosting the watched-clip list; it serves as the EntertainmentListSource that clip list
 * fragments query for data slots, list type and dialog listeners. setupData registers a
 * MovieListData and a PurchaseItem with the task fragment and keeps their ids. Those ids are saved
 * and restored, so a recreated activity finds the same data. A list type of 2 and an empty root
 * category mark this as the watched list rather than a category list.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MovieListData;
import vn.veldetra.its.mytvnet.model.PurchaseItem;

public class EntertainmentWatchedListActivity extends MyTVNetBaseActivity implements EntertainmentListSource {
	/**
	 * Stays -2 until setupData or the saved state sets it.
	 */
	private byte clipListDataId = -2;
	private byte paymentDataId = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			clipListDataId = savedInstanceState.getByte("EntertainmentWatchedListActivity:ID_DATA_CLIP_LIST", (byte)-2);
			paymentDataId = savedInstanceState.getByte("EntertainmentWatchedListActivity:ID_DATA_PAYMENT", (byte)-2);
		}
		
		// The array positions must match the indexes returned by
		// getClickListenerIndexDoSendEntertainmentPayment (0) and getClickListenerCashin (1).
		dialogClickListeners = new DialogInterface.OnClickListener[2];
		dialogClickListeners[0] = new EntertainmentWatchedListPaymentListener(this);
		dialogClickListeners[1] = new EntertainmentWatchedListCashInListener(this);
		
		setContentView(R.layout.activity_entertainment_watched_list);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void addAdViewToActivity() {
		setupAdView();
		// The banner is added as the first child of main_layout; the other ad view is used only
		// when no banner was set up, and it is sized to wrap its content.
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
		// The ids are read before super, so they are set before the base class restores its state.
		clipListDataId = savedInstanceState.getByte("EntertainmentWatchedListActivity:ID_DATA_CLIP_LIST", (byte)-2);
		paymentDataId = savedInstanceState.getByte("EntertainmentWatchedListActivity:ID_DATA_PAYMENT", (byte)-2);
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("EntertainmentWatchedListActivity:ID_DATA_CLIP_LIST", clipListDataId);
		outState.putByte("EntertainmentWatchedListActivity:ID_DATA_PAYMENT", paymentDataId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.entertainment_watch_list, menu);

		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.search));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected int setupData() {
		// Each setData call returns the slot id that the getters below hand to fragments; the
		// return value 2 matches the two objects registered.
		clipListDataId = getTaskFragment().setData(new MovieListData());
		paymentDataId = getTaskFragment().setData(new PurchaseItem());

		return 2;
	}

	@Override
	public byte getIdDataClipList() {
		return clipListDataId;
	}

	@Override
	public byte getIdDataPayment() {
		return paymentDataId;
	}

	@Override
	public byte getClickListenerIndexDoSendEntertainmentPayment() {
		return 0;
	}

	@Override
	public byte getClickListenerCashin() {
		return 1;
	}

	@Override
	public String getRootCateId() {
		return "";
	}

	@Override
	public byte getListType() {
		// SimpleClipListFragment treats type 2 as the watched list and requests it instead of a
		// category.
		return 2;
	}
}
