/*
 * Shows search results for the query of ACTION_SEARCH intents, read on first creation and on each
 * new intent. The query, the clip category and three data slot ids are kept across recreation.
 * setupData makes the slots, and getIdDataItemList and getIdDataPayment hand them out by type.
 * Each new query restarts the search on every registered tab fragment. The two dialog listeners
 * set in onCreate route the entertainment tab's price dialog to sendEntertainmentPayment or to the
 * profile's cash-in page.
 */
package vn.veldetra.its.mytvnet.search;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.PurchaseItem;

/**
 * Receives ACTION_SEARCH from the SearchViews and shows the results in two tabs: movies (item type
 * 0) and entertainment clips (item type 1).
 */
public class SearchResultActivity extends MyTVNetBaseActivity implements SearchHost {
	/**
	 * -2 means no slot yet, as in the other activities.
	 */
	private byte movieListDataId = -2;
	private byte clipListDataId = -2;
	private byte paymentDataId = -2;

	private String searchQuery = "";
	/**
	 * Entertainment category the clip search is limited to; "0" is the root of all categories.
	 */
	private String cateId = "0";

	private ViewPager viewPager = null;
	private SearchPagerAdapter pagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keys missing from the bundle fall back to the same defaults as the fields: -2, an empty
		// query and category "0".
		if (savedInstanceState != null) {
			movieListDataId = savedInstanceState.getByte("SearchResultActivity:ID_DATA_MOVIE_LIST", (byte) -2);
			clipListDataId = savedInstanceState.getByte("SearchResultActivity:ID_DATA_CLIP_LIST", (byte) -2);
			paymentDataId = savedInstanceState.getByte("SearchResultActivity:ID_DATA_PAYMENT", (byte) -2);
			searchQuery = savedInstanceState.getString("SearchResultActivity:mSearchQuery", "");
			cateId = savedInstanceState.getString("SearchResultActivity:mCateId", "0");
		}

		// Clip payment at 0 and cash-in at 1, the indexes EntertainmentSearchFragment's dialogs use.
		dialogClickListeners = new DialogInterface.OnClickListener[2];
		dialogClickListeners[0] = new SearchPaymentClickListener(this);
		dialogClickListeners[1] = new SearchCashInClickListener(this);

		setContentView(R.layout.activity_search_result);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.search_pager);
		pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		((PagerSlidingTabStrip) findViewById(R.id.search_pager_tab)).setViewPager(viewPager);

		// A recreated activity does not read the intent again, since that would restart every
		// tab's search; only the saved title is set back.
		if (savedInstanceState == null) {
			handleSearchIntent(getIntent());
		} else {
			getSupportActionBar().setTitle(searchQuery);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this latest search rather than the one that
		// created the activity.
		setIntent(intent);
		handleSearchIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("SearchResultActivity:ID_DATA_MOVIE_LIST", movieListDataId);
		outState.putByte("SearchResultActivity:ID_DATA_CLIP_LIST", clipListDataId);
		outState.putByte("SearchResultActivity:ID_DATA_PAYMENT", paymentDataId);
		outState.putString("SearchResultActivity:mSearchQuery", searchQuery);
		outState.putString("SearchResultActivity:mCateId", cateId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns to the parent activity, with slide animations replacing the default
			// transition.
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Takes the query of a search intent. A search started from an entertainment clip list carries
	 * its category and hint, and opens on the entertainment tab.
	 */
	private void handleSearchIntent(Intent intent) {
		// Intents of other actions, and queries that are null, empty or only whitespace such as "
		// ", leave the current query, category and tabs unchanged.
		if (intent == null || !Intent.ACTION_SEARCH.equals(intent.getAction())) {
			return;
		}
		String query = intent.getStringExtra(SearchManager.QUERY);
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
			return;
		}
		searchQuery = query.trim();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(searchQuery);
		String entertainmentCateId = intent.getStringExtra("EntertainmentSearchResultActivity:mCateId");
		// Without a category extra, cateId goes back to "0" and the subtitle is cleared, so a
		// previous clip-list search does not narrow this one.
		if (!TextUtils.isEmpty(entertainmentCateId)) {
			cateId = entertainmentCateId;
			actionBar.setSubtitle(intent.getCharSequenceExtra("SimpleSearchResultActivity:mQueryHint"));
			// Index 1 is the entertainment tab.
			viewPager.setCurrentItem(1);
		} else {
			cateId = "0";
			actionBar.setSubtitle(null);
		}

		// Tabs already shown search again; tabs made later read the query in onActivityCreated.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Any entry that is not a SearchListFragment, null included, is skipped.
			Fragment fragment = pagerAdapter.getRegisteredFragment(i);
			if (fragment instanceof SearchListFragment) {
				((SearchListFragment) fragment).beginSearch(searchQuery, true);
			}
		}
	}

	/**
	 * Sends the payment of the clip the entertainment tab has checked.
	 */
	void sendEntertainmentPayment() {
		// If the entertainment tab is not registered, no payment is sent.
		Fragment fragment = pagerAdapter.getRegisteredFragment(1);
		if (fragment instanceof EntertainmentSearchFragment) {
			((EntertainmentSearchFragment) fragment).sendPayment();
		}
	}

	@Override
	protected int setupData() {
		// Each setData call returns the slot id that the getters below hand out.
		movieListDataId = getTaskFragment().setData(new ItemList());
		clipListDataId = getTaskFragment().setData(new ItemList());
		paymentDataId = getTaskFragment().setData(new PurchaseItem());

		// 3 is the number of slots set above.
		return 3;
	}

	@Override
	public byte getIdDataItemList(byte dataItemType) {
		// Type 0 is the movie list and 1 the clip list; any other type gets -2, the no-slot value.
		switch (dataItemType) {
		case 0:
			return movieListDataId;
		case 1:
			return clipListDataId;
		default:
			return -2;
		}
	}

	public byte getIdDataPayment() {
		return paymentDataId;
	}

	public String getSearchCateId() {
		return cateId;
	}

	@Override
	public String getSearchQuery() {
		return searchQuery;
	}

	@Override
	public void saveRecentQuery(String query) {
		// Stores the query in the suggestion provider's recent list with no second line, so the
		// SearchViews can offer it later.
		new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE)
				.saveRecentQuery(query, null);
	}
}
