/*
 * Channel browser that lists categories as action bar list navigation and hosts the channel list
 * through ChannelListHost. It registers three data slots (channel list, categories, package
 * change) and keeps their byte ids across recreation. onCreate restores the ids, attaches the
 * category listener and requests categories; the navigation is built right away when no request
 * goes out. Playable channels open ChannelPlayerActivity, and the channel list fetch shows a
 * loading dialog.
 */
package vn.veldetra.its.mytvnet.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.dialog.SetupCallbacks;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.utils.UrlParser;

/**
 * The Activity to display list of channels from a category, list of category
 * will be displayed as list navigation in the action bar.
 * 
 * Category list data will be stored in {@link #cateListData}.
 */
public class MainChannelActivity extends MyTVNetBaseActivity implements
		SetupCallbacks, ChannelListHost {
	// Identifiers
	private byte channelListDataId = -2;
	private byte cateListDataId = -2;
	private byte changePackageDataId = -2;

	// Data
	SelectableList cateListData = null;

	// Listeners
	private final RequestListener categoryListener = new PackageListListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get data from instance
		if (savedInstanceState != null) {
			// The ids must be restored before getData runs below. onRestoreInstanceState, which
			// comes later, reads the same keys again.
			channelListDataId = savedInstanceState.getByte(
					"MainChannelActivity:ID_DATA_CHANNEL_LIST",
					(byte) -2);
			cateListDataId = savedInstanceState.getByte(
					"MainChannelActivity:ID_DATA_CATE_LIST",
					(byte) -2);
			changePackageDataId = savedInstanceState
					.getByte("MainChannelActivity:ID_DATA_CHANGE_PACKAGE",
							(byte) -2);
		}
		// set dialog callbacks
		dialogClickListeners = new DialogInterface.OnClickListener[] {
				new MainChannelResetDialogListener(this),
				new MainChannelProfileDialogListener(this) };

		// setContent view
		setContentView(R.layout.activity_channel_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// setup category data
		cateListData = (SelectableList) getData(cateListDataId);
		//  setup callback
		if (cateListData != null)
			cateListData.setListener(categoryListener);
		// send request
		requestCategoryList();
	}

	@Override
	protected void addAdViewToActivity() {
		// The ad goes at index 0 of main_layout. adView wins over melvetroView; if both are null,
		// nothing is added.
		setupAdView();
		// The ad goes at index 0 of main_layout. adView wins over melvetroView; if both are null,
		// nothing is added.
		if (adView != null)
			((LinearLayout) findViewById(R.id.main_layout)).addView(adView, 0);
		else if (melvetroView != null) {
			// The fallback view is wrapped to its content and centred across the layout's width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			melvetroView.setLayoutParams(params);
			((LinearLayout) findViewById(R.id.main_layout)).addView(
					melvetroView, 0);
		}
	}

	// data setup
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// get data from instance
		channelListDataId = savedInstanceState.getByte(
				"MainChannelActivity:ID_DATA_CHANNEL_LIST",
				(byte) -2);
		// These are the same keys and -2 defaults as in onCreate, so both restore paths agree
		// before the superclass restores its own state.
		cateListDataId = savedInstanceState.getByte(
				"MainChannelActivity:ID_DATA_CATE_LIST",
				(byte) -2);
		changePackageDataId = savedInstanceState.getByte(
				"MainChannelActivity:ID_DATA_CHANGE_PACKAGE",
				(byte) -2);
		super.onRestoreInstanceState(savedInstanceState);
	}

	// save instance
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// add data to instance
		outState.putByte("MainChannelActivity:ID_DATA_CHANNEL_LIST",
				channelListDataId);
		outState.putByte("MainChannelActivity:ID_DATA_CATE_LIST",
				cateListDataId);
		outState.putByte("MainChannelActivity:ID_DATA_CHANGE_PACKAGE",
				changePackageDataId);
		super.onSaveInstanceState(outState);
	}

	// Change plan
	final void showPackageListDialog() {
		// This follows the same send-or-show rule as the remote screen, under this activity's own
		// dialog tag.
		if (getTaskFragment()
				.sendRequest(
						0,
						new UrlParser(
								"/android/package-list?"),
						MainApp.userSession.packagePluginData))
			showLoading(true, -3);
		else
			PackageChangeDialog.showNewDialog(getSupportFragmentManager(),
					"MainChannelActivity:packageListDialog");
	}

	// Server request
	private void requestCategoryList() {
		// If the category slot is missing, the method returns without sending a request or
		// building the navigation.
		if (cateListData == null) {
			cateListData = (SelectableList) getData(cateListDataId);
			if (cateListData == null)
				return;
			cateListData.setListener(categoryListener);
		}
		// A true result leaves building the navigation to the response path handled by
		// categoryListener. A false result builds it at once from the categories already held.
		if (!getTaskFragment().sendRequest(0,
				new UrlParser("/android/channel-category?"),
				cateListData))
			setupCategoryNavigation();
	}

	/**
	 * This replaces the title with a dropdown whose adapter and listener both read cateListData
	 * through this activity.
	 */
	final void setupCategoryNavigation() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new ChannelFilterAdapter(this),
				new ChannelNavigationListener(this));
		// The "all channels" row comes before the categories; -1, nothing selected, selects it.
		actionBar
				.setSelectedNavigationItem(cateListData.getSelectedPosition() + 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_channel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// When checkUserService is true the screen just finishes. Otherwise it navigates up to
			// its parent with a slide-right animation.
			if (MainApp.checkUserService())
				finish();
			else {
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

	@Override
	protected int setupData() {
		// This registers exactly three slots and returns 3 without adding super.setupData(). The
		// returned ids are the ones saved in onSaveInstanceState.
		channelListDataId = getTaskFragment().setData(new SelectableList());
		cateListDataId = getTaskFragment().setData(new SelectableList());
		changePackageDataId = getTaskFragment().setData(
				new BaseData(null));
		return 3;
	}

	@Override
	public byte getClickListenerCashin() {
		return 1;
	}

	@Override
	public byte getIdDataChangePackage() {
		return changePackageDataId;
	}

	@Override
	public byte getIdDataChannelList() {
		return channelListDataId;
	}

	@Override
	public boolean isShowLoadingDialogWhenGetChannelList() {
		return true;
	}

	@Override
	public String getTagShowPackageListDialog() {
		return "MainChannelActivity:packageListDialog";
	}

	@Override
	public byte getClickListenerChangePackage() {
		return 0;
	}

	@Override
	public void playLiveChannel(String channelId, String title, String imageUrl,
			String mfCode, byte maxTvodDays, byte tvodDays, int TSTV,
			int maxTSTV) {
		// The channel plays on this device, with mfCode passed before imageUrl and the two TSTV
		// counts in their parameter order.
		ChannelPlayerActivity.startActivityForChannel(this, channelId, title,
				mfCode, imageUrl, maxTvodDays, tvodDays, TSTV, maxTSTV);
	}
}
