/*
 * Shows entertainment clips by category on a sliding two-pane screen: a CateListFragment in
 * fragment_master_layout and a SimpleClipListFragment for the clips. The fragments call back
 * through CateListHost and EntertainmentListSource. Choosing a subcategory raises cateLevel and
 * pushes a new CateListFragment onto the back stack. Choosing a listable category loads its clips,
 * closes the pane and rebuilds the breadcrumb title. Data objects live in the task fragment and
 * are reached by byte ids from setupData, which are saved and restored together with the level,
 * name and breadcrumb.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.MovieListData;
import vn.veldetra.its.mytvnet.model.NamedGroup;
import vn.veldetra.its.mytvnet.model.PurchaseItem;

public class EntertainmentClipListActivity extends MyTVNetBaseActivity implements
		CateListHost, EntertainmentListSource {
	
	/**
	 * These are ids of the clip list, category path and purchase objects held by the task
	 * fragment. -2 is also the default read back when a saved bundle lacks the key; real values
	 * come only from setupData.
	 */
	private byte ID_DATA_CLIP_LIST = -2;
	private byte ID_DATA_ARR_CATE_LIST = -2;
	private byte ID_DATA_PAYMENT = -2;
	
	private final static String C_CATE_ID = "EntertainmentClipListActivity:mCateId";
	private final static String C_CATE_NAME = "EntertainmentClipListActivity:mCateName";
	private final static String ID_DATA_CLIP_LIST_KEY = "EntertainmentClipListActivity:ID_DATA_CLIP_LIST";
	private final static String ID_DATA_ARR_CATE_LIST_KEY = "EntertainmentClipListActivity:ID_DATA_ARR_CATE_LIST";
	private final static String ID_DATA_PAYMENT_KEY = "EntertainmentClipListActivity:ID_DATA_PAYMENT";
	private final static String S_CATE_LEVEL_KEY = "EntertainmentClipListActivity:mCateLevel";
	private final static String MAIN_CATE_NAME_KEY = "EntertainmentClipListActivity:mListCateName";
	private final static String BREAD_CRUM_KEY = "EntertainmentClipListActivity:mBreadcrumCateTitle";
	
	/**
	 * Depth of the open category list: 0 is the root fragment, each subcategory opened adds 1 and
	 * onBackBtn removes 1.
	 */
	byte cateLevel = 0;
	String listCateName = "";
	SpannableString breadcrumbTitle = null;
	
	SlidingPaneLayout slidingPane = null;
	SimpleClipListFragment clipListFragment = null;
	SearchView searchView = null;
	
	private TextView titleTextView = null;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String mCateId = null;
		String mCateName = null;
		
		// On a restore the fields come from the bundle and no fragment is added. Only a fresh
		// start adds the root category fragment, with cateLevel 0, so it gets no animation and no
		// back stack entry.
		if (savedInstanceState != null) {
			ID_DATA_CLIP_LIST = savedInstanceState.getByte(
					ID_DATA_CLIP_LIST_KEY, (byte) -2);
			ID_DATA_ARR_CATE_LIST = savedInstanceState.getByte(
					ID_DATA_ARR_CATE_LIST_KEY, (byte) -2);
			ID_DATA_PAYMENT = savedInstanceState.getByte(ID_DATA_PAYMENT_KEY,
					(byte) -2);
			cateLevel = savedInstanceState.getByte(S_CATE_LEVEL_KEY, (byte) 0);
			listCateName = savedInstanceState
					.getString(MAIN_CATE_NAME_KEY);
			breadcrumbTitle = (SpannableString) savedInstanceState
					.getCharSequence(BREAD_CRUM_KEY);
		} else {
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mCateId = bundle.getString(C_CATE_ID);
				mCateName = bundle.getString(C_CATE_NAME);
				listCateName = mCateName;
				breadcrumbTitle = new SpannableString(listCateName);
				
				addCateFragment(mCateId, mCateName);
			}
		}
		
		// Clip list payment, Cash in
		dialogClickListeners = new DialogInterface.OnClickListener[2];
		// The slots must match the indexes returned by
		// getClickListenerIndexDoSendEntertainmentPayment (0) and getClickListenerCashin (1).
		dialogClickListeners[0] = new EntertainmentClipListPaymentListener(
				this);
		dialogClickListeners[1] = new EntertainmentClipListCashInListener(
				this);
		
		setContentView(R.layout.activity_entertainment_cliplist);
		
		titleTextView = (TextView) ((LayoutInflater) MainApp.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.scrolling_textview, null);
		// A marquee-ellipsized TextView scrolls only while selected, so this lets a long
		// breadcrumb move in the action bar.
		titleTextView.setSelected(true);
		titleTextView.setTextColor(MainApp.getResource().getColor(
				R.color.light_text_color));
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(titleTextView, params);
		
		titleTextView.setText(breadcrumbTitle);
		
		// Set up two pane layout
		slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_layout);
		clipListFragment = (SimpleClipListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.entertainment_clip_list_fragment);
		
		// A fully transparent fade keeps the content pane from being dimmed when the category pane
		// opens.
		slidingPane.setSliderFadeColor(Color.parseColor("#00000000"));
		slidingPane.setShadowResourceLeft(R.drawable.overlay_dark_shadow_right_to_left);
	}
	
	@Override
	protected void addAdViewToActivity() {
		this.setupAdView();
		
		// An adView takes priority over melvetroView. Either one goes in at index 0 so it sits at
		// the top of main_layout.
		if (adView != null) {
			LinearLayout mainLayout = (LinearLayout) findViewById(
					R.id.main_layout);
			mainLayout.addView(adView, 0);
		} else if (melvetroView != null) {
			LinearLayout.LayoutParams melvetroViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			melvetroViewParams.gravity = Gravity.CENTER_HORIZONTAL;
			melvetroView.setLayoutParams(melvetroViewParams);
			
			LinearLayout mainLayout = (LinearLayout) findViewById(
					R.id.main_layout);
			mainLayout.addView(melvetroView, 0);
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// This repeats the restore done in onCreate; it runs after onStart, so both paths leave
		// the same values.
		ID_DATA_CLIP_LIST = savedInstanceState.getByte(ID_DATA_CLIP_LIST_KEY,
				(byte) -2);
		ID_DATA_ARR_CATE_LIST = savedInstanceState.getByte(
				ID_DATA_ARR_CATE_LIST_KEY, (byte) -2);
		ID_DATA_PAYMENT = savedInstanceState.getByte(ID_DATA_PAYMENT_KEY,
				(byte) -2);
		cateLevel = savedInstanceState.getByte(S_CATE_LEVEL_KEY, (byte) 0);
		listCateName = savedInstanceState.getString(MAIN_CATE_NAME_KEY);
		breadcrumbTitle = (SpannableString) savedInstanceState
				.getCharSequence(BREAD_CRUM_KEY);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must be the ones read in onCreate and onRestoreInstanceState, or a recreated
		// screen falls back to ids of -2 and level 0.
		outState.putByte(ID_DATA_CLIP_LIST_KEY, ID_DATA_CLIP_LIST);
		outState.putByte(ID_DATA_ARR_CATE_LIST_KEY, ID_DATA_ARR_CATE_LIST);
		outState.putByte(ID_DATA_PAYMENT_KEY, ID_DATA_PAYMENT);
		outState.putByte(S_CATE_LEVEL_KEY, cateLevel);
		outState.putString(MAIN_CATE_NAME_KEY, listCateName);
		outState.putCharSequence(BREAD_CRUM_KEY, breadcrumbTitle);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.entertainment_clip_list, menu);
		
		// Hide "Menu" on the Action Bar if it's two pane.
		if (MainApp.getResource().getBoolean(R.bool.is_twopane)) {
			// In two-pane layouts the item that toggles slidingPane is not offered.
			MenuItem menuItem = menu.findItem(R.id.menu);
			menuItem.setVisible(false);
			menuItem.setEnabled(false);
		}
		
		// Setup the search option.
		MenuItem menuItem = menu.findItem(R.id.search);
		searchView = (SearchView) MenuItemCompat
				.getActionView(menuItem);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		// The hint is the search_in_hint text, a space, then the category name in double quotes.
		// onCateItemSelected and onRootCateItemSelected rebuild it the same way, and startActivity
		// forwards it with search intents.
		searchView.setQueryHint(MainApp.getResource().getString(
				R.string.search_in_hint)
				+ " \""
				+ listCateName
				+ "\"");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes to the parent activity, and the slide animations make this screen leave to
			// the right.
			NavUtils.navigateUpFromSameTask(this);
			
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.menu:
			if (!slidingPane.isOpen()) {
				slidingPane.openPane();
			} else {
				slidingPane.closePane();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Search submissions from the SearchView arrive as ACTION_SEARCH intents. They gain the
		// clip list's current category id and the search field's hint as extras; other intents
		// pass unchanged.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			intent.putExtra("EntertainmentSearchResultActivity:mCateId",
					clipListFragment.getCurrentCateId());
			intent.putExtra(
					"SimpleSearchResultActivity:mQueryHint",
					searchView.getQueryHint());
		}
		
		super.startActivity(intent);
	}
	
	protected void setupActionBarTitle() {
		// This requires the clip list registered in setupData. When its category is the root id
		// from the intent, the title is just listCateName.
		MovieListData clipList = (MovieListData) getData(ID_DATA_CLIP_LIST);
		
		if (clipList.getCateId().equals(getRootCateId())) {
			breadcrumbTitle = new SpannableString(listCateName);
		} else {
			String title = "";
			List<Integer> RIndicatorIndex = new ArrayList<Integer>();
			
			ItemList mCateArrayList = (ItemList) getData(ID_DATA_ARR_CATE_LIST);
			
			int listCount = mCateArrayList.getCount();
			
			// Each non-null category on the path adds its name and " > ", and the index of that
			// '>' is kept. With Music, Pop and listCateName Rock the title is "Music > Pop >
			// Rock", and the kept indexes are 6 (length 8 minus 2) and 12 (length 14 minus 2).
			for (int i = 0; i < listCount; i++) {
				NamedGroup cate = (NamedGroup) mCateArrayList
						.getChildFromPosition(i);
				
				if (cate != null) {
					title += cate.getName() + " > ";
					RIndicatorIndex.add(title.length() - 2);
				}
			}
			
			if (listCateName != null) {
				title += listCateName;
			}
			
			breadcrumbTitle = new SpannableString(title);
			
			// Replace each ">" separator with an arrow icon
			int count = RIndicatorIndex.size();
			// Each span covers only the single '>' character, so the icon is drawn in its place
			// while the spaces around it remain.
			for (int i = 0; i < count; i++) {
				ImageSpan imageSpan = new ImageSpan(this,
						R.drawable.ic_next_holo_dark, ImageSpan.ALIGN_BASELINE);
				
				breadcrumbTitle.setSpan(imageSpan, RIndicatorIndex.get(i),
						RIndicatorIndex.get(i) + 1, 0);
			}
		}
	}
	
	protected void addCateFragment(String cateId, String cateName) {
		// A null id or name adds nothing, which is also what happens on a fresh start without
		// extras.
		if (cateId == null || cateName == null) {
			return;
		}
		
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		
		// onCateItemSelected raises cateLevel before calling, so every level above the root slides
		// in from the right. The animations are set before replace because they apply only to
		// operations added after them.
		if (cateLevel > 0) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		// Create a new category list fragment
		CateListFragment fragment = new CateListFragment();
		Bundle args = new Bundle();
		args.putString("CateListFragment:mCateId", cateId);
		args.putString("CateListFragment:mCateName", cateName);
		// CateLevel 0 mean it's root and not need to addToBackStack.
		args.putByte("CateListFragment:mIsRoot", cateLevel);
		fragment.setArguments(args);
		
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack below the root level
		ft.replace(R.id.fragment_master_layout, fragment);
		
		// The root fragment stays off the back stack, so popping from level 1 returns to it and it
		// is never popped itself.
		if (cateLevel > 0) {
			ft.addToBackStack(null);
		}
		
		// Commit the transaction
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		// System back closes the whole screen rather than stepping up a level; stepping up goes
		// through onBackBtn instead.
		finish();
	}
	
	@Override
	protected int setupData() {
		// The returned ids are the only link to these objects and must be stored before getData
		// uses them. 3 matches the three objects registered here, as ApiUrlListActivity returns 0
		// with none.
		ID_DATA_CLIP_LIST = getTaskFragment().setData(new MovieListData());
		ID_DATA_ARR_CATE_LIST = getTaskFragment().setData(new ItemList());
		ID_DATA_PAYMENT = getTaskFragment().setData(new PurchaseItem());
		return 3;
	}
	
	@Override
	public byte getIdDataClipList() {
		return ID_DATA_CLIP_LIST;
	}
	
	@Override
	public byte getIdDataPayment() {
		return ID_DATA_PAYMENT;
	}
	
	@Override
	public String getRootCateId() {
		// The root id is read from the launch intent on every call, so it survives recreation
		// without being saved. An absent, null or empty extra gives "".
		String T_ROOT_ID = "";
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			T_ROOT_ID = bundle.getString(C_CATE_ID);
		}
		
		if (TextUtils.isEmpty(T_ROOT_ID)) {
			return "";
		}
		
		return T_ROOT_ID;
	}
	
	@Override
	public byte getListType() {
		return 1;
	}
	
	@Override
	public byte getIdDataArrayCateList() {
		return ID_DATA_ARR_CATE_LIST;
	}
	
	@Override
	public void onCateItemSelected(String cate_id, String cate_name,
			boolean isRoot) {
		// When isRoot is false, the category opens as a deeper list: cateLevel rises first so
		// addCateFragment animates it and adds it to the back stack. Otherwise the clips of
		// cate_id load, the pane closes, and the hint and breadcrumb are rebuilt with this name.
		if (!isRoot) {
			cateLevel++;
			
			addCateFragment(cate_id, cate_name);
		} else {
			listCateName = cate_name;
			searchView.setQueryHint(MainApp.getResource().getString(
					R.string.search_in_hint)
					+ " \""
					+ listCateName
					+ "\"");
			clipListFragment.getListByCate(cate_id, true);
			slidingPane.closePane();
			
			setupActionBarTitle();
			titleTextView.setText(breadcrumbTitle);
		}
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
	public void onBackBtn() {
		// cateLevel never drops below 0, and the category path is trimmed to cateLevel + 1
		// entries. For example, at level 2 with 3 entries, back moves to level 1, pops one entry
		// and then pops the matching fragment.
		if (cateLevel > 0) {
			cateLevel--;
		}
		
		ItemList mCateArrayList = (ItemList) getData(ID_DATA_ARR_CATE_LIST);
		
		while (mCateArrayList.getCount() > (cateLevel + 1)) {
			mCateArrayList.popFromList();
		}
		
		getSupportFragmentManager().popBackStack();
	}
	
	@Override
	public String getCurrentCateIdOfVideoList() {
		return clipListFragment.getCurrentCateId();
	}
	
	@Override
	public void onRootCateItemSelected(String cateName) {
		listCateName = cateName;
		searchView.setQueryHint(MainApp.getResource().getString(
				R.string.search_in_hint)
				+ " \""
				+ listCateName
				+ "\"");
		// These are the same steps as the isRoot branch of onCateItemSelected, but always for the
		// root category id from the intent.
		clipListFragment.getListByCate(getRootCateId(), true);
		slidingPane.closePane();
		
		setupActionBarTitle();
		titleTextView.setText(breadcrumbTitle);
	}
}
