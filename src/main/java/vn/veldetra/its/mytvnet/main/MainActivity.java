/*
 * Runs the home screen: on each resume it checks the member's status, then loads the dashboard, ad
 * config and account details through a task fragment and shows the results in a grid, a side menu
 * and rows of extra content. Request data objects live in the task fragment under byte ids that
 * setupData allocates; the activity keeps only those ids across recreation and rebinds its
 * listeners to whatever data survives. The status check comes back through MemberStatusHandler,
 * which calls onMemberActive or onMemberInactive, and both lead to loadDashboard. Clip payment
 * runs in two steps on one PurchaseItem: checkClipPayment sets payment status 0, then purchaseClip
 * sets status 1. onCreate picks the listener to rebind from that status.
 */
package vn.veldetra.its.mytvnet.main;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.dialog.EnterTextDialog;
import vn.veldetra.its.mytvnet.dialog.FindStbTaskHost;
import vn.veldetra.its.mytvnet.dialog.RemoteConnectionStatusDialog;
import vn.veldetra.its.mytvnet.dialog.StbEnablerFragment;
import vn.veldetra.its.mytvnet.developer.ApiUrlListActivity;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.message.MainMessageInboxActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.model.MediaProduct;
import vn.veldetra.its.mytvnet.model.PurchaseItem;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.CheckMemberStatusListener;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TaskFragment;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.startup.LoginRegisterActivity;
import vn.veldetra.its.mytvnet.tcpconnection.ConnectionServerThread;
import vn.veldetra.its.mytvnet.yoho.YohoPaymentActivity;
import vn.veldetra.its.utils.UrlParser;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServer;

/**
 * The FindStbTaskHost methods at the end pass straight to MainTaskFragment, which initTaskFragment
 * creates.
 */
public class MainActivity extends MyTVNetBaseActivity implements FindStbTaskHost
{
	//PRIVATE VAR**********************************************************************
	private byte dashboardDataId = -2;
	/**
	 * Every id is -2 until setupData stores the id returned by setData. All seven ids are saved and
	 * restored with the state.
	 */
	private byte yohoDataId = -2;
	private byte memberInfoDataId = -2;
	/**
	 * Package-visible. This class only allocates, saves and restores this id and never reads the
	 * data behind it.
	 */
	byte miscDataId = -2;
	private byte adDataId = -2;
	private byte logoutDataId = -2;
	private byte paymentDataId = -2;
	/**
	 * Deep link taken from the launching or new intent and checked with UriLinks.isValidUriLink.
	 * loadDashboard follows it at most once and then sets it to null.
	 */
	private String uriLink = null;
	
	/**
	 * True once a member status request has been sent. checkMemberStatus then loads the dashboard
	 * and account details instead of checking again. Responses 1 and 10 set it back to false.
	 */
	boolean isFirstCheck = false;
	
	/**
	 * Set by the new-intent extra or by responses 1 and 10. The next loadDashboard resets the
	 * dashboard data before requesting it and clears this flag.
	 */
	private boolean reloadAll = false;
	
	DrawerLayout drawerLayout = null;
	private GridView dashboardGrid = null;
	StickyListHeadersListView mainMenuList = null;
	
	private ActionBarDrawerToggle drawerToggle = null;
	private LinearLayout dashboardExtraContainer = null;
	
	DashboardAdapter dashboardAdapter = null;
	MainMenuAdapter mainMenuAdapter = null;
	private BaseData memberInfoData = null;
	private BaseData yohoData = null;
	private BaseData logoutData = null;
	private BaseData adData = null;
	
	BaseData extraData = null;
	ItemList dashboardData = null;
	PurchaseItem paymentData = null;
	MediaProduct mediaProductData = null;

	/**
	 * Set in onActivityResult and shown in onResume with the after message of mediaProductData,
	 * which a recreated activity no longer holds.
	 */
	boolean showAfterDialog = false;

	private Menu optionsMenu = null;
	View remoteActionView = null;
	RemoteStatusOverlay remoteStatusOverlay = null;
	
	/**
	 * Holds the preferences that MainApp.isDeveloper and MainApp.isAndroidTV read to decide which
	 * menu items and remote features appear.
	 */
	protected final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
	
	//LISTENERS************************************************************************
	//This listens to ad config
	private final RequestListener adConfigListener = new AdConfigListener(this);
	
	//This listens to log out request.
	private final TopAlertListener logoutListener = new LogoutListener(this);
	
	//This listens to responses of member/info request.
	private final BottomAlertListener memberInfoListener = new AccountInfoRequest(this);
	
	//This listens to responses of yoho info request.
	private final TopAlertListener yohoListener = new ChargeResponseHandler(this);
	
	//This listens to check member status
	private final CheckMemberStatusListener memberStatusListener = new MemberStatusHandler(this);
	
	//This listens to responses of homepage request.
	private final RequestListener dashboardListListener = new DashboardListHandler(this);
	
	//This listens to payment info response
	private final TopAlertListener paymentInfoListener = new PaymentInfoHandler(this);
	
	/**
	 * Package-visible and not referenced in this class.
	 */
	final TopAlertListener homepageListener = new HomepageHandler(this);
	
	//This listens to clip purchase responses
	private final TopAlertListener clipPlayListener = new ClipPlayHandler(this);
	
	/**
	 * Looks up the data by id only on first use and binds the listener once. If the task fragment
	 * holds nothing under the id, no request is sent. The loading indicator appears only when
	 * sendRequest reports that a request went out.
	 */
	final void loadYohoData()
	{
		if (yohoData==null)
		{
			yohoData = getData(yohoDataId);
			if (yohoData==null)
				return;
			
			yohoData.setListener(yohoListener);
		}
		
		if (getTaskFragment().sendRequest(1, new UrlParser("/mobile/yoho")
			, yohoData))
		{
			showLoading(true, -3);
		}
	}
	
	/**
	 * Uses the same lazy lookup as loadYohoData. The response reaches AccountInfoRequest, which
	 * calls refreshAccountInfo or handleSessionExpired.
	 */
	final void loadMemberInfo()
	{
		if (memberInfoData==null)
		{
			memberInfoData = getData(memberInfoDataId);
			if (memberInfoData==null)
				return;
			
			memberInfoData.setListener(memberInfoListener);
		}
		
		if (getTaskFragment().sendRequest(1
			, new UrlParser("/mobile/member/info?")
			, memberInfoData))
		{
			showLoading(true, -3);
		}
	}
	
	/**
	 * Intent extras are read first and saved state then overrides them. getString returns null for
	 * a missing key, and the link is saved only when it is non-empty. So a link already cleared
	 * before saving is not taken again from the original intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			isFirstCheck = extras.getBoolean("MainActivity:mIsFirstCheck", false);
			uriLink = extras.getString("MainActivity:mUriLink");
			if (!UriLinks.isValidUriLink(uriLink))
			{
				uriLink = null;
			}
		}
		
		if (savedInstanceState != null)
		{
			dashboardDataId = savedInstanceState.getByte("MainActivity:ID_DATA_DASHBOARD_EXTRA", (byte) -2);
			adDataId = savedInstanceState.getByte("MainActivity:ID_DATA_AD", (byte) -2);
			logoutDataId = savedInstanceState.getByte("MainActivity:ID_DATA_LOG_OUT", (byte) -2);
			paymentDataId = savedInstanceState.getByte("MainActivity:ID_DATA_ENTERTAINMENT_PAYMENT", (byte) -2);
			miscDataId = savedInstanceState.getByte("MainActivity:ID_DATA_MISC", (byte) -2);
			memberInfoDataId = savedInstanceState.getByte("MainActivity:ID_DATA_MEMBER_INFO", (byte) -2);
			yohoDataId = savedInstanceState.getByte("MainActivity:ID_DATA_YOHO", (byte) -2);
			
			isFirstCheck = savedInstanceState.getBoolean("MainActivity:mIsFirstCheck", isFirstCheck);
			uriLink = savedInstanceState.getString("MainActivity:mUriLink");
		}
		
		// Keep the order: each listener's position in the array is the number marked beside it.
		dialogClickListeners = new DialogInterface.OnClickListener[]{
			new LoginScreenClickListener(this),//0
			new ReloginClickListener(this),//1
			new FinishClickListener(this),//2
			new ActivationSmsClickListener(this),//3
			new LogoutClickListener(this),//4
			new PurchaseClipClickListener(this),//5
			new CashInClickListener(this),//6
			new PlaySponsoredClickListener(this),//7
			new DropSponsoredClickListener(this),//8
			new BuySponsoredClickListener(this),//9
		};

		setContentView(R.layout.activity_main);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		mainMenuList = (StickyListHeadersListView)findViewById(R.id.sliding_main_menu);
		mainMenuAdapter = new MainMenuAdapter(this);
		mainMenuList.setAdapter(mainMenuAdapter);
		mainMenuList.setDrawingListUnderStickyHeader(false);
		mainMenuList.setOnItemClickListener(new MainMenuItemClickListener(this));

		drawerLayout = (DrawerLayout)findViewById(R.id.main_activity_drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout
			, R.drawable.ic_drawer, R.string.open_drawer, R.string.close_drawer);
		drawerLayout.setDrawerListener(drawerToggle);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		dashboardGrid = (GridView)findViewById(R.id.dashboard_grid);
		
		dashboardAdapter = new DashboardAdapter(this);
		dashboardGrid.setAdapter(dashboardAdapter);
		dashboardGrid.setOnItemClickListener(new DashboardItemClickListener(this));
		
		dashboardExtraContainer = (LinearLayout)findViewById(R.id.dashboard_extra_container_layout);
		
		//Listen to member status checks
		MainApp.userSession.setCheckMemberStatusListener(memberStatusListener);
		
		// After recreation the task fragment may still hold earlier data, so each surviving object
		// gets this activity's new listener. Payment status 0 means a price check is pending and
		// status 1 means a purchase is pending. Any other status gets no listener.
		adData = getData(adDataId);
		if (adData!=null)
			adData.setListener(adConfigListener);
		
		logoutData = getData(logoutDataId);
		if (logoutData !=null)
			logoutData.setListener(logoutListener);
		
		dashboardData = (ItemList)getData(dashboardDataId);
		if (dashboardData!=null)
			dashboardData.setListener(dashboardListListener);
		
		paymentData = (PurchaseItem)getData(paymentDataId);
		if (paymentData!=null)
		{
			if (paymentData.getPaymentStatus() == 0)
				paymentData.setListener(paymentInfoListener);
			else if (paymentData.getPaymentStatus() == 1)
				paymentData.setListener(clipPlayListener);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Done after the restored state is applied, so the drawer indicator matches whether the
		// drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The TCP service stays bound only while the activity is visible. onStop unbinds it before
		// calling super.
		MainApp.doBindTCPService();
	}
	
	@Override
	public void onStop()
	{
		MainApp.doUnbindTCPService();
		super.onStop();
	}
	
	/**
	 * Reads the same keys as onCreate, because this callback runs after onStart and sets the
	 * values again from the same bundle.
	 */
	@Override
	public void onRestoreInstanceState(Bundle inState)
	{
		dashboardDataId = inState.getByte("MainActivity:ID_DATA_DASHBOARD_EXTRA", (byte) -2);
		adDataId = inState.getByte("MainActivity:ID_DATA_AD", (byte) -2);
		logoutDataId = inState.getByte("MainActivity:ID_DATA_LOG_OUT", (byte) -2);
		
		paymentDataId = inState.getByte("MainActivity:ID_DATA_ENTERTAINMENT_PAYMENT", (byte) -2);
		miscDataId = inState.getByte("MainActivity:ID_DATA_MISC", (byte) -2);
		memberInfoDataId = inState.getByte("MainActivity:ID_DATA_MEMBER_INFO", (byte) -2);
		yohoDataId = inState.getByte("MainActivity:ID_DATA_YOHO", (byte) -2);
		
		isFirstCheck = inState.getBoolean("MainActivity:mIsFirstCheck", isFirstCheck);
		uriLink = inState.getString("MainActivity:mUriLink");
		
		super.onRestoreInstanceState(inState);
	}
	
	/**
	 * The keys must stay identical to those read in onCreate and onRestoreInstanceState, or the
	 * ids fall back to -2 and the surviving data is lost to this activity.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putByte("MainActivity:ID_DATA_DASHBOARD_EXTRA", dashboardDataId);
		outState.putByte("MainActivity:ID_DATA_AD", adDataId);
		outState.putByte("MainActivity:ID_DATA_LOG_OUT", logoutDataId);
		
		outState.putByte("MainActivity:ID_DATA_ENTERTAINMENT_PAYMENT", paymentDataId);
		outState.putByte("MainActivity:ID_DATA_MISC", miscDataId);
		outState.putByte("MainActivity:ID_DATA_MEMBER_INFO", memberInfoDataId);
		outState.putByte("MainActivity:ID_DATA_YOHO", yohoDataId);
		
		outState.putBoolean("MainActivity:mIsFirstCheck", isFirstCheck);
		if (!TextUtils.isEmpty(uriLink))
			outState.putString("MainActivity:mUriLink", uriLink);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Stores only the flags. They take effect at the following onResume, where checkMemberStatus
	 * reaches loadDashboard, which consumes reloadAll and uriLink.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
		
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			reloadAll = extras.getBoolean("MainActivity:mIsReloadAll", false);
			uriLink = extras.getString("MainActivity:mUriLink");
			if (!UriLinks.isValidUriLink(uriLink))
			{
				uriLink = null;
			}
		}
	}
	
	/**
	 * Runs the status check, which may load the dashboard, and then gives focus to the drawer list
	 * if the drawer is open and to the grid otherwise.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		checkMemberStatus();
		
		if (!drawerLayout.isDrawerOpen(mainMenuList))
			dashboardGrid.requestFocus();
		else
			mainMenuList.requestFocus();
		
		// mediaProductData must still be set, because a recreated activity has lost it. The flag
		// is cleared on every resume, so each successful result shows the dialog at most once.
		if (showAfterDialog && mediaProductData != null)
		{
			AppDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setDialogType(DialogType.ALERT)
			.setTitle(R.string.information)
				.setMessage(mediaProductData.getAfterMsg())
				.setPositiveButton(R.string.ok, 9)
				.show();
		}
		
		showAfterDialog = false;
	}

	/**
	 * Developer items are hidden unless the developer preference is set. On Android TV the remote
	 * opener is hidden and the status item gets a custom view. Elsewhere the status item is
	 * hidden, and the opener is hidden too while MainApp.keys is null.
	 */
	@SuppressLint("InflateParams")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);

		optionsMenu = menu;
		if (!MainApp.isDeveloper(sharedPreferences))
		{
			MenuItem item = optionsMenu.findItem(R.id.action_show_api_list);
			item.setVisible(false);
			item.setEnabled(false);
			
			item = optionsMenu.findItem(R.id.action_play_video);
			item.setVisible(false);
			item.setEnabled(false);
		}
		
		if (MainApp.isAndroidTV(sharedPreferences))
		{
			MenuItem item = optionsMenu.findItem(R.id.action_open_remoter);
			item.setVisible(false);
			item.setEnabled(false);
			
			// The action view is inflated only once and reused on every menu rebuild.
			// refreshAllMenu detaches it from the old item first so that it can be attached again.
			if (remoteActionView == null)
			{
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				remoteActionView = inflater.inflate(R.layout.action_button_view, null);
				remoteActionView.setFocusable(true);
				remoteActionView.setClickable(true);
				remoteActionView.setOnClickListener(new RemoteActionClickListener(this));
				
				// The status overlay and the layout listener are set up only on API level 14 and
				// higher. On older devices remoteStatusOverlay stays null, and
				// onRemoteMessageReceived skips the animation.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					if (remoteStatusOverlay==null)
						remoteStatusOverlay = new RemoteStatusOverlay (this, this);
					remoteActionView.getViewTreeObserver().addOnGlobalLayoutListener (new RemoteActionLayoutListener(this));
				}
			}
			
			// An animated icon shows a live TCP connection and a static off icon shows none.
			// Because the menu is rebuilt on each refreshAllMenu, the icon follows the connection
			// state.
			if (MainApp.isHavingTCPConnection())
			{
				AnimationDrawable drawable = (AnimationDrawable)MainApp.getResource().getDrawable(R.drawable.ic_remote_status);
				((ImageView)remoteActionView.findViewById(R.id.action_item_img)).setImageDrawable(drawable);
				drawable.start();
			}
			else
			{
				((ImageView)remoteActionView.findViewById(R.id.action_item_img))
					.setImageResource(R.drawable.ic_remote_status_off);
			}
			
			MenuItemCompat.setActionView(optionsMenu.findItem(R.id.action_remote_status), remoteActionView);
		}
		else
		{
			MenuItem item = optionsMenu.findItem(R.id.action_remote_status);
			item.setVisible(false);
			item.setEnabled(false);
			
			if (MainApp.keys==null)
			{
				item = optionsMenu.findItem(R.id.action_open_remoter);
				item.setVisible(false);
				item.setEnabled(false);
			}
		}
		
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		return true;
	}

	/**
	 * The drawer toggle handles the home button before the switch. Every other item also reaches
	 * super.onOptionsItemSelected after its case runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (drawerToggle.onOptionsItemSelected(item))
			return true;

		// Handle action buttons
		switch (item.getItemId())
		{
			case R.id.action_notification:
				startActivity(new Intent(this, MainMessageInboxActivity.class));
				break;
			case R.id.action_open_remoter:
				// With no keys, the menu is refreshed, which hides this item. Otherwise keys[0] is
				// parsed as the response tag and the whole array is passed as params, so for
				// example keys {"3", …} go to case 3. A non-numeric first key is caught and
				// printed.
				if (MainApp.keys==null)
					refreshAllMenu();
				else
				{
					try
					{
						onResponseMessageReceived(Integer.parseInt(MainApp.keys[0]), MainApp.keys);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case R.id.action_show_api_list:
				startActivity(new Intent(this, ApiUrlListActivity.class));
				break;
			case R.id.action_play_video:
				EnterTextDialog.newDialog(new PlayVideoUrlListener(this)
					, true)
					.show(getSupportFragmentManager(), "playVideoUrlDialog");
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		if (drawerLayout.isDrawerOpen(mainMenuList))
		{
			drawerLayout.closeDrawer(mainMenuList);
			dashboardGrid.requestFocus();
		}
		else
			super.onBackPressed();
	}

	@Override
	protected boolean isThisActivityRequireValidUserInfo()
	{
		return false;
	}
	
	@Override
	protected TaskFragment initTaskFragment()
	{
		return new MainTaskFragment();
	}
	
	/**
	 * Tag 11 signals a change in the remote connection. The overlay animates with 1 when a TCP
	 * connection exists and 0 otherwise, and the menu is rebuilt. Other tags go to super.
	 * Exceptions are printed and the method then reports the tag as handled.
	 */
	@Override
	public boolean onRemoteMessageReceived(int tag, String... params)
	{
		try
		{
			switch (tag)
			{
			case 11:
				if (remoteStatusOverlay!=null)
					remoteStatusOverlay.startRemoteStatusDialogAnimation(MainApp.isHavingTCPConnection() ? 1 : 0);
					
				refreshAllMenu();
				break;
			default:
				return super.onRemoteMessageReceived(tag, params);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	public boolean onResponseMessageReceived(int tag, String... params)
	{
		try
		{
			switch (tag)
			{
			// Starts over: session data is cleared and isFirstCheck reset, so checkMemberStatus
			// sends a fresh status check. reloadAll makes the next dashboard load discard its
			// cached items.
			case 1:
			case 10:
				isFirstCheck = false;
				reloadAll = true;
				MainApp.userSession.clearData();
				checkMemberStatus();
				refreshAllMenu();
				break;
			case 2:
				refreshAllMenu();
				break;
			case 3:
			case 4:
			case 5:
				// Once the session data has been cleared, the remote-control link is stored for
				// the next loadDashboard to open. Otherwise the tag goes to super.
				if (MainApp.userSession.isDataCleared())
				{
					uriLink = UriLinks.buildRemoteControlUri();
					break;
				}
				return super.onResponseMessageReceived(tag, params);
			default:
				return super.onResponseMessageReceived(tag, params);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Allocates the seven data objects. The returned count matches the seven ids that are saved in
	 * state.
	 */
	@Override
	protected int setupData()
	{
		dashboardDataId = getTaskFragment().setData(new ItemList());
		adDataId = getTaskFragment().setData(new BaseData(null));
		logoutDataId = getTaskFragment().setData(new BaseData(null));
		paymentDataId = getTaskFragment().setData(new PurchaseItem());
		
		miscDataId = getTaskFragment().setData(new BaseData(null));
		memberInfoDataId = getTaskFragment().setData(new BaseData(null));
		yohoDataId = getTaskFragment().setData(new BaseData(null));
		
		return 7;
	}

	/**
	 * The payment activity replaces this one: FLAG_ACTIVITY_CLEAR_TOP and finish leave the yoho
	 * URL screen on top, and its transition plays instead of the default.
	 */
	final void openChargeUrl(String yohoUrl)
	{
		Intent intent = new Intent(this, YohoPaymentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("YohoPaymentActivity:URL_YOHO_PAYMENT", yohoUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.scroll_in_up, R.anim.fade_out);
		finish();
	}

	/**
	 * Uses the same lazy lookup as loadYohoData, with -1 passed to showLoading where the other
	 * requests pass -3.
	 */
	final void logout()
	{
		if (logoutData==null)
		{
			logoutData = getData(logoutDataId);
			if (logoutData==null)
				return;
			
			logoutData.setListener(logoutListener);
		}
		
		if (getTaskFragment().sendRequest(1
			, new UrlParser("/logout?")
			, logoutData))
		{
			showLoading(true, -1);
		}
	}

	final void showLoginScreen(boolean isRelogin)
	{
		// Replaces this activity, as openChargeUrl does.
		Intent intent = new Intent(this, LoginRegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isRelogin)
			intent.putExtra("LoginRegisterActivity:mIsRelogin", true);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * A non-null result from the task fragment means a status request is in flight. The loading
	 * indicator stays up until MemberStatusHandler calls onMemberActive or onMemberInactive, and
	 * both call loadDashboard, which dismisses it. A null result skips the wait and loads only the
	 * dashboard.
	 */
	final void checkMemberStatus()
	{
		if (!isFirstCheck)
		{
			if (getTaskFragment().checkMemberStatus(MainApp.userSession)!=null)
			{
				showLoading(true);
				isFirstCheck = true;
			}
			else
			{
				loadDashboard();
			}
		}
		else
		{
			// Back on the screen after a check: the balance may have changed meanwhile.
			loadDashboard();
			loadMemberInfo();
		}
	}
	
	/**
	 * Member check passed (MemberStatusHandler): show the dashboard and fetch the account details
	 * for the menu.
	 */
	final void onMemberActive()
	{
		loadDashboard();
		loadMemberInfo();
	}
	
	/**
	 * Member in debt or not active (MemberStatusHandler): the dashboard still opens.
	 */
	final void onMemberInactive()
	{
		loadDashboard();
	}
	
	/**
	 * Account details arrived (AccountInfoRequest): the menu shows them.
	 */
	final void refreshAccountInfo()
	{
		dismissSpecificDialog("MyTVNetBase:progressDialog");
		mainMenuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Result 1001 of the account details (AccountInfoRequest): the member signs in again.
	 */
	final void handleSessionExpired()
	{
		dismissAllDialogs();
		showLoginScreen(false);
	}
	
	/**
	 * Status 0 lets a recreated activity rebind paymentInfoListener. The group and child indexes
	 * are kept so that playEntertainmentClip can find the clip in dashboardData once it has been
	 * paid for.
	 */
	final void checkClipPayment(String clipId, int contentIndex, int contentSubIndex)
	{
		if (paymentData == null)
			paymentData = (PurchaseItem)getData(paymentDataId);
		
		if (paymentData !=null)
		{
			// Price and paid state of the clip checked before do not carry over.
			paymentData.clearData();
			UrlParser urlParser;
			paymentData.setListener(paymentInfoListener);
			paymentData.setContentId(clipId);
			paymentData.setContentIndex(contentIndex);
			paymentData.setContentSubIndex(contentSubIndex);
			paymentData.setPaymentStatus((byte) 0);
			// A clip id of 42 gives /mobile/entertainment/check-payment?clip_id=42.
			urlParser = new UrlParser(String.format("/mobile/entertainment/check-payment?clip_id=%s", clipId));
			if (getTaskFragment().sendRequest(1, urlParser, paymentData))
			{
				showLoading(true, -3);
			}
		}
	}
	
	/**
	 * Needs the content id and a positive price left by the check response. Otherwise no request
	 * is sent, although the listener is still switched. For example, id 42 at price 5000 requests
	 * /mobile/payment?clip_id=42&clip_price=5000 and sets status 1.
	 */
	final void purchaseClip()
	{
		if (paymentData == null)
			paymentData = (PurchaseItem)getData(paymentDataId);
		
		if (paymentData !=null)
		{
			paymentData.setListener(clipPlayListener);
			if (!TextUtils.isEmpty(paymentData.getContentId()) && paymentData.getPrice()>0)
			{
				paymentData.setPaymentStatus((byte) 1);
				if (getTaskFragment().sendRequest(1
					, new UrlParser(String.format("/mobile/payment?clip_id=%s&clip_price=%d", paymentData.getContentId(), paymentData.getPrice())), paymentData))
				{
					showLoading(true, -3);
				}
			}
		}
	}
	
	/**
	 * Finds the clip through the indexes saved by checkClipPayment: the group at the content
	 * index, then the child at the sub-index. dashboardData, paymentData and the group must be
	 * present. Only a missing child is checked for.
	 */
	protected void playEntertainmentClip()
	{
		ContentTypeGroup group = (ContentTypeGroup)dashboardData.getChildFromPosition(paymentData.getContentIndex());
		MediaGroup media = (MediaGroup)group.getChildFromPosition(paymentData.getContentSubIndex());
		if (media !=null)
		{
			EntertainmentPlayerActivity.startActivity(this, media.getId(), media.getName(), media.getClipUrl());
		}
	}
	
	/**
	 * The order matters here. Progress dialogs are closed and the menu refreshed, then remote
	 * discovery is set up, then a pending link may take over, and only then are the ad and
	 * homepage requests sent.
	 */
	final void loadDashboard()
	{
		dismissSpecificDialog("MyTVNetBase:progressDialog");
		
		// The connecting dialog stays open only while MainApp.connectionState is 1.
		if (MainApp.connectionState!=1)
		{
			dismissSpecificDialog("MyTVNet:remoteConnecting");
		}
		refreshAllMenu();
		
		
		if (MainApp.isAndroidTV(sharedPreferences))
		{
			// On Android TV a new server thread replaces one that is missing or interrupted. While
			// no TCP socket exists, UDP discovery is either created with the two ports from
			// resources or re-enabled.
			if (MainApp.stbInfo==null || MainApp.stbInfo.isInterrupted())
				MainApp.stbInfo = new ConnectionServerThread();
			
			if (MainApp.tcpSocket == null)
			{
				if (MainApp.udpDiscoverer==null)
				{
					MainApp.udpDiscoverer = new DiscoveryServer(MainApp.getResource()
							.getInteger(R.integer.port_to_connect)
							, MainApp.getResource()
							.getInteger(R.integer.port_to_discovery));
				}
				else
				{
					MainApp.udpDiscoverer.enabled = true;
				}
			}
		}
		else
		{
			StbEnablerFragment.showNewDialog(getSupportFragmentManager(), sharedPreferences);
		}
		
		// The link is cleared whether or not it opens. If it opens, the dashboard requests are
		// skipped on this pass.
		if (uriLink!=null)
		{
			if (UriLinks.goToUriLink(this, Uri.parse(uriLink)))
			{
				uriLink = null;
				return;
			}
			else
				uriLink = null;//Fall through to show dashboard
		}
		
		if (dashboardData==null)
		{
			dashboardData = (ItemList)getData(dashboardDataId);
			if (dashboardData==null)
				return;
			
			dashboardData.setListener(dashboardListListener);
		}
		
		if (adData==null)
		{
			adData = getData(adDataId);
			if (adData!=null)
				adData.setListener(adConfigListener);
		}
		
		// Clears the cached items before the request below, so the homepage is fetched again
		// instead of served from old data.
		if (reloadAll)
		{
			dashboardData.resetData();
			reloadAll = false;
		}
		
		//Load ad config
		if (MainApp.isShowAd() && !getTaskFragment().sendRequest(1
			, new UrlParser("/ad_on/android_ad?")
			, adData))
		{
			refreshAdView(false);
		}

		// The item count per page comes from a resource and message_id_list is sent empty. When no
		// request goes out, the extra rows are built from the data already held.
		if (!getTaskFragment().sendRequest(0
			, new UrlParser(String.format("/mobile/homepage-v2?number_item=%d&message_id_list=%s"
			, MainApp.getResource().getInteger(R.integer.number_of_dashboard_extra_item_per_page), "")), dashboardData))
		{
			buildExtraContent();
		}
	}
	
	final void refreshAdView(boolean forceCreate)
	{
    	// Existing ad views are removed when ads are off or an adview is already in the layout.
    	// This is what lets the next block create a fresh one when forceCreate is set.
    	if (!MainApp.isShowAd() || (MainApp.isShowAd() && findViewById(R.id.adview)!=null))
		{
			if (adView!=null)
			{
				adView.removeAllViews();
				adView.destroy();
				((LinearLayout)findViewById(R.id.main_layout)).removeView(adView);
				adView = null;
			}
				
			if (melvetroView!=null)
			{
				((LinearLayout)findViewById(R.id.main_layout)).removeView(melvetroView);
				melvetroView = null;
			}
		}
		
		// New views are created only when ads are on and either no adview exists or forceCreate is
		// set. adView is preferred over melvetroView. Index 0 puts it at the top of main_layout.
		if (MainApp.isShowAd() && (findViewById(R.id.adview)==null || forceCreate))
		{
			setupAdView();
			
	    	if (adView!=null)
	    		((LinearLayout)findViewById(R.id.main_layout)).addView(adView, 0);
	    	else if (melvetroView!=null)
	    	{
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT
	    				, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		params.gravity = Gravity.CENTER_HORIZONTAL;
	    		melvetroView.setLayoutParams(params);
	    		((LinearLayout)findViewById(R.id.main_layout)).addView(melvetroView, 0);
	    	}
		}
	}
	
	/**
	 * The container is emptied and rebuilt each time, so calling this again does not duplicate
	 * rows. Each group of dashboardData gives one row with its title and one child per item.
	 */
	@SuppressLint("CutPasteId")
	final void buildExtraContent()
	{
		dashboardExtraContainer.removeAllViews();
		
		View extrarow;
		LinearLayout layout;
		
		int groupCount = dashboardData.getCount();
		ContentTypeGroup group;
		
		for (int i = 0; i<groupCount; ++i)
		{
			group = (ContentTypeGroup)dashboardData.getChildFromPosition(i);
			
			extrarow = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.dashboard_group_of_extra_content_layout,
					dashboardExtraContainer,
					false);
			((TextView)extrarow.findViewById(R.id.dashboard_group_extra_title_txt))
				.setText(group.getTitle());
			
			layout = (LinearLayout)extrarow.findViewById(R.id.dashboard_group_extra_container);
			
			int groupChildCount = group.getCount();
			byte contentType;
			for (int j = 0; j<groupChildCount; ++j)
			{
				// The content type list runs in step with the group's children: position j gives
				// the type of child j. Types other than 3, 5 and 6 add no view.
				contentType = (Byte)group.getContentTypeList().get(j);
				switch (contentType)
				{
				case 3:
				{
					ThumbnailItem movie = (ThumbnailItem)group.getChildFromPosition(j);
					
					View child = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.movie_extra_item,
						layout,
						false);
					((TextView)child.findViewById(R.id.movie_extra_item_title_txt))
						.setText(movie.getName());
				
					ImageButton btn = (ImageButton)child.findViewById(R.id.movie_extra_item_btn);
					btn.setImageBitmap(null);
					MainApp.getInstance().getImageLoader().get(movie.getImageUrl()
						, new ThumbnailLoadListener(this, btn));
					btn.setOnClickListener(new MovieClickListener(this, movie));
					layout.addView(child);
					break;
				}
				case 5:
				{
					MediaGroup clip = (MediaGroup)group.getChildFromPosition(j);
					
					View child = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.clip_extra_item,
						layout,
						false);
					((TextView)child.findViewById(R.id.clip_extra_item_title_txt))
						.setText(clip.getName());
				
					ImageButton btn = (ImageButton)child.findViewById(R.id.clip_extra_item_btn);
					btn.setImageBitmap(null);
					MainApp.getInstance().getImageLoader().get(clip.getImageUrl()
						, new ThumbnailLoadListener(this, btn));
					// The row and column tags hold the group index i and the item index j. These
					// are the same pair that checkClipPayment stores and playEntertainmentClip
					// reads back.
					btn.setTag(R.id.TAG_DASHBOARD_EXTRA_ROW, i);
					btn.setTag(R.id.TAG_DASHBOARD_EXTRA_COLUMN, j);
					btn.setOnClickListener(new ClipClickListener(this, clip));
					layout.addView(child);
					break;
				}
				case 6:
				{
					MediaProduct media = (MediaProduct)group.getChildFromPosition(j);
					
					View child = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.movie_extra_item,
						layout,
						false);
					// Type 6 reuses the movie item layout without its title.
					child.findViewById(R.id.movie_extra_item_title_txt).setVisibility(View.GONE);
				
					ImageButton btn = (ImageButton)child.findViewById(R.id.movie_extra_item_btn);
					btn.setImageBitmap(null);
					MainApp.getInstance().getImageLoader().get(media.getImageUrl()
						, new ThumbnailLoadListener(this, btn));
					btn.setOnClickListener(new PendingPurchaseClickListener(this, media));
					layout.addView(child);
					break;
				}
				}
			}
			
			dashboardExtraContainer.addView(extrarow);
		}
	}
	
	/**
	 * Only request 1 with RESULT_OK matters here. The dialog is left to onResume, which runs after
	 * this callback and shows it once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:
			if (resultCode == RESULT_OK)
			{
				showAfterDialog = true;
			}
			break;
		}
	}
	
	/**
	 * Detaching the remote view before the menu is invalidated lets onCreateOptionsMenu attach the
	 * same view to the new item. The side menu and any open connection status dialog are refreshed
	 * as well.
	 */
	public void refreshAllMenu()
	{
		if (remoteActionView!=null)
			MenuItemCompat.setActionView(optionsMenu.findItem(R.id.action_remote_status), null);
		
		supportInvalidateOptionsMenu();
		mainMenuAdapter.notifyDataSetChanged();
		
		RemoteConnectionStatusDialog statusDialog = RemoteConnectionStatusDialog
			.getExistedDialog(getSupportFragmentManager());
		if (statusDialog != null)
			statusDialog.updateUI();
	}

	/**
	 * The cast relies on initTaskFragment having created a MainTaskFragment.
	 */
	@Override
	public DeviceDiscoveryTask setupNewFindSTBTask(DeviceListCallback callback)
	{
		return ((MainTaskFragment)getTaskFragment()).setupNewFindSTBTask(callback);
	}

	@Override
	public DeviceDiscoveryTask getCurrentFindSTBTask()
	{
		return ((MainTaskFragment)getTaskFragment()).getCurrentFindSTBTask();
	}

	@Override
	public void clearCurrentFindSTBTask()
	{
		((MainTaskFragment)getTaskFragment()).clearCurrentFindSTBTask();
	}
}
