/*
 * Startup screen that decides where the app goes next. It runs in this order. onResume registers a
 * connectivity receiver and calls refreshLoadingState. Once the UserInfo data object is available
 * from the task fragment, it either binds a messenger-based user info service or asks the task
 * fragment to force a member status check, and it shows a centred loading panel. The callback,
 * click and handler objects created in the fields and in onCreate receive the replies and button
 * presses. The package-private methods are the follow-up requests (proceed, requestYohoData) and
 * the exits (leaveActivity, continueInit, startChargeWeb, parseUserInfo); each exit unbinds the
 * service before finishing. The data slot ids and firstCheck are saved across recreation so the
 * same task fragment data is found again and the check is not started twice.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.vov.vitamio.LibsChecker;

import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DialogInfo;
import vn.veldetra.its.mytvnet.model.UserInfo;
import vn.veldetra.its.mytvnet.dialog.EnterTextDialog;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.CheckMemberStatusListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.developer.ApiUrlListActivity;
import vn.veldetra.its.mytvnet.main.MainActivity;
import vn.veldetra.its.mytvnet.yoho.YohoPaymentActivity;
import vn.veldetra.its.utils.EmptyHolder;
import vn.veldetra.its.utils.UrlParser;

public class InitActivity extends MyTVNetBaseActivity {
	@Override
	public boolean isThisActivityRequireUserInfo() { return false; }
	@Override
	protected boolean isThisActivityRequireValidUserInfo() { return false; }

	// DATA HOLDERS
	private byte memberInfoDataId = -2;
	private byte yohoDataId = -2;
	private byte userInfoDataId = -2;
	private UserInfo userInfoData = null;
	private EmptyHolder taskFragment2 = null;
	
	// BACKGROUND DATA HOLDERS
	private BaseData memberInfoRequest = null;
	private BaseData yohoRequest = null;
	
	// LISTENERs
	private final CheckMemberStatusListener memberStatusListener = new InitMemberCallback(this);
	private final BottomAlertListener memberInfoListener = new InitUserInfoCallback(this);
	private final TopAlertListener yohoListener = new InitChargeCallback(this);
	
	// UI CONTROLS
	private RelativeLayout loadingExtraContainer = null;
	private ImageView lightRingImage = null;
	
	/**
	 * Opens the payment screen with the given URL as an extra, then unbinds the service before
	 * finish() so the service connection does not outlive this activity.
	 */
	final void startChargeWeb(String yohoRequestUri) {
		Intent intent = new Intent(InitActivity.this, YohoPaymentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("YohoPaymentActivity:URL_YOHO_PAYMENT", yohoRequestUri);
		startActivity(intent);
		overridePendingTransition(R.anim.scroll_in_up, R.anim.fade_out);
		unbindUserInfoService();
		finish();
	}
	
	/**
	 * The request object is looked up lazily and cached. If its slot is not available yet, nothing
	 * is sent. The listener is attached only on that first lookup, and later calls reuse the
	 * cached object.
	 */
	final void requestYohoData() {
		if(yohoRequest == null) {
			yohoRequest = getData(yohoDataId);
			if(yohoRequest == null)
				return;
			yohoRequest.setListener(yohoListener);
		}
		
		getTaskFragment().sendRequest(1, new UrlParser("/mobile/yoho"), yohoRequest);
	}
	
	/**
	 * Same lazy lookup and caching as requestYohoData, but for the member info slot and its
	 * listener.
	 */
	final void proceed() {
		if(memberInfoRequest == null) {
			memberInfoRequest = getData(memberInfoDataId);
			if(memberInfoRequest == null)
				return;
			memberInfoRequest.setListener(memberInfoListener);
		}
		
		getTaskFragment().sendRequest(1, new UrlParser("/mobile/member/info?"), memberInfoRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the library check, so the shortcut is attempted even when startup then stops
		// with the error dialog.
		createShortcutIfNeeded();
		
		if (!LibsChecker.checkVitamioLibs(this)) {
			showErrorDialogAndExit(R.string.errormsg_vitamio_error);
			return;
		}
		
		// On Android TV, a VIEW intent whose link preGoToUriLink accepts sets firstCheck and
		// finishes. With firstCheck true, refreshLoadingState will not start a status check.
		if(MainApp.isAndroidTV(null)) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				if (UriLinks.preGoToUriLink(InitActivity.this, intent.getData())) {
					firstCheck = true;
					finish();
				}
			}
		}
		
		// Reads back the slot ids and the first-check flag written by onSaveInstanceState, with
		// the same keys and defaults.
		if (savedInstanceState != null) {
			userInfoDataId = savedInstanceState.getByte("InitActivity:ID_DATA_USER_INFO", (byte) -2);
			memberInfoDataId = savedInstanceState.getByte("InitActivity:ID_DATA_MEMBER_INFO", (byte) -2);
			yohoDataId = savedInstanceState.getByte("InitActivity:ID_DATA_YOHO", (byte) -2);
			firstCheck = savedInstanceState.getBoolean("InitActivity:mIsFirstCheck", false);
		}
		
		// The index in this array is the click index the result dialogs give their buttons.
		clickListeners = new View.OnClickListener[] {
				new InitCancelClickListener(InitActivity.this), // 0: to login
				new InitRetryClickListener(InitActivity.this), // 1: to relogin
				new FinishClickListener(InitActivity.this), // 2: app expired
				new InitContinueClickListener(InitActivity.this), // 3: OK / skip
				new InitSkipClickListener(InitActivity.this), // 4: retry the check
				new SendSmsClickListener(InitActivity.this), // 5: send the activation SMS
				new FinishClickListener(InitActivity.this) // 6: offline
		};
		
		setContentView(R.layout.activity_init);
		
		if(!MainApp.isDeveloper(null))
			getSupportActionBar().hide();
		loadingExtraContainer = (RelativeLayout) findViewById(R.id.init_loading_extra_container);
		// On low devices lightRingImage stays null, so every animation call below checks it first.
		if(!MainApp.isLowDevice())
			lightRingImage = (ImageView) findViewById(R.id.init_light_ring_img);
		
		// getData can give null here if the slots are not set up yet; refreshLoadingState repeats
		// this lookup and attaches the listener then.
		userInfoData = (UserInfo) getData(userInfoDataId);
		if(userInfoData != null)
			userInfoData.setCheckMemberStatusListener(memberStatusListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while resumed and is always unregistered in onPause, so
		// each register has a matching unregister.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		refreshLoadingState();
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Repeats the read done in onCreate and sets the user info id before the base class
		// restore runs.
		userInfoDataId = savedInstanceState.getByte("InitActivity:ID_DATA_USER_INFO", (byte) -2);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the ids lets a recreated activity find the same task fragment data. Saving
		// firstCheck keeps a check that has already started from being started again.
		outState.putByte("InitActivity:ID_DATA_USER_INFO", userInfoDataId);
		outState.putByte("InitActivity:ID_DATA_MEMBER_INFO", memberInfoDataId);
		outState.putByte("InitActivity:ID_DATA_YOHO", yohoDataId);
		
		outState.putBoolean("InitActivity:mIsFirstCheck", firstCheck);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_login_register, menu);
		
		// Outside developer mode both debug items are hidden and also disabled, so they cannot be
		// triggered.
		if(!MainApp.isDeveloper(null)) {
			MenuItem item = menu.findItem(R.id.action_show_api_list);
			item.setVisible(false);
			item.setEnabled(false);
			item = menu.findItem(R.id.action_play_video);
			item.setVisible(false);
			item.setEnabled(false);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_show_api_list:  {
			final Intent i = new Intent(InitActivity.this, ApiUrlListActivity.class);
			startActivity(i);
			break;
		}
		case R.id.action_play_video: {
			final EnterTextDialog dialog = EnterTextDialog.newDialog(new VideoPlayDialogListener(InitActivity.this), true);
			dialog.show(getSupportFragmentManager(), "playVideoUrlDialog");
			break;
		}
		
		default:
			break;
		}
		// Both handled items break out of the switch, so the base class still sees every
		// selection.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the user to the login screen. A VIEW link from the launching intent is forwarded as a
	 * string extra only when isValidUriLink accepts it, and isRelogin adds a relogin flag.
	 */
	final void leaveActivity(boolean isRelogin) {
		firstCheck = false;
		
		Uri uri = null;
		final Intent openIntent = getIntent();
		final String action = openIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			final Uri uriLink = openIntent.getData();
			if (UriLinks.isValidUriLink(uriLink))
				uri = uriLink;
		}
		
		final Intent intent = new Intent(InitActivity.this, LoginRegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(isRelogin)
			intent.putExtra("LoginRegisterActivity:mIsRelogin", true);
		if (uri != null)
			intent.putExtra("LoginRegisterActivity:mUriLink", uri.toString());
		// Unbinding happens before the next activity starts and before finish().
		unbindUserInfoService();
		startActivity(intent);
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		finish();
	}
	
	/**
	 * Same link forwarding as leaveActivity. The target is told this is its first check.
	 */
	final void continueInit() {
		firstCheck = false;
		
		Uri uri = null;
		final Intent openIntent = getIntent();
		final String action = openIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			final Uri uriLink = openIntent.getData();
			if (UriLinks.isValidUriLink(uriLink))
				uri = uriLink;
		}
		
		final Intent intent = new Intent(InitActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MainActivity:mIsFirstCheck", true);
		if (uri != null)
			intent.putExtra("MainActivity:mUriLink", uri.toString());
		unbindUserInfoService();
		startActivity(intent);
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		finish();
	}

	/**
	 * Applies the user info reply to the session. Every field read with get* is required. A
	 * missing one throws JSONException, which is caught below; the service is then unbound and the
	 * activity finishes. If member_info is absent, only the ads flag is applied before unbinding
	 * and finishing.
	 */
	final void parseUserInfo(String responseText) {
		try {
			final JSONObject jobject = new JSONObject(responseText);
			
			if (jobject.has("ads")) {
				// Only the value 1 turns ads on; any other integer, for example 0 or 2, turns them
				// off.
				final boolean isShow = (jobject.getInt("ads") == 1 ? true : false);
				MainApp.setShowAd(isShow);
			}
			
			if (jobject.has("member_info")) {
				final JSONObject jMember = jobject.getJSONObject("member_info");
				
				MainApp.userSession.setUserMoney(jMember.getLong("account_money"));
				MainApp.userSession.setUserSubMoney(jMember.getLong("sub_account_money"));
				MainApp.userSession.setId(jMember.getString("id"));
				MainApp.userSession.setEmail(jMember.getString("email"));
				MainApp.userSession.setFullName(jMember.getString("fullname"));
				MainApp.userSession.setIdentifyNumber(jMember.getString("identify"));
				MainApp.userSession.setMobile(jMember.getString("mobile"));
				// product_id is read with getInt, so a missing or non-numeric value throws and
				// goes to the catch below.
				MainApp.userSession.setPackageId(jMember.getInt("product_id"));
				
				if (jMember.has("product_info")) {
					final JSONObject jProduct = jMember.getJSONObject("product_info");
					MainApp.userSession.setPackageName(jProduct.getString("product_name"));
				}
				
				if (jMember.has("user_type")) {
					// user_type is narrowed to a byte, so values outside -128..127 wrap; for
					// example 300 becomes 300 - 256 = 44.
					final byte userType = (byte) jMember.getInt("user_type");
					MainApp.userSession.setUserType(userType);
					if(MainApp.isDeveloper(null)) {
						try {
							// The server version comes from the top-level object, not member_info.
							// A missing or bad "v" is caught here and only printed, so the rest of
							// the parsing continues.
							final int serverVeroion = jobject.getInt("v");
							MainApp.setServerVersion(serverVeroion);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					else {
						// Outside developer mode the developer list is emptied and dropped, and
						// only when a user_type was present.
						if(MainApp.developerList != null) {
							MainApp.developerList.clear();
							MainApp.developerList = null;
						}
					}
				}
				
				Log.e("UserInfoService", "Test Mang Trong");
				
				// device_info is read from the top-level object. Its id and name are each optional
				// and applied only when present.
				if(jobject.has("device_info")) {
					final JSONObject jDevice = jobject.getJSONObject("device_info");
					if(jDevice.has("id")) {
						final String deviceId = jDevice.getString("id");
						MainApp.userSession.setDeviceId(deviceId);
					}
					if(jDevice.has("name")) {
						final String deviceName = jDevice.getString("name");
						MainApp.userSession.setDeviceName(deviceName);
					}
				}
				
				Uri uri = null;
				final Intent openIntent = getIntent();
				final String action = openIntent.getAction();
				if (Intent.ACTION_VIEW.equals(action)) {
					final Uri uriLink = openIntent.getData();
					if (UriLinks.isValidUriLink(uriLink))
						uri = uriLink;
				}
				
				// A valid link from the launching intent is opened before this activity unbinds
				// and finishes.
				if (uri != null) {
					UriLinks.goToUriLink(InitActivity.this, uri);
				}
			}
			            
			unbindUserInfoService();
			finish();
        } catch (JSONException e) {
                e.printStackTrace();
                unbindUserInfoService();
                finish();
        }
	}
	
	// UserInfoService
	boolean bound;
    private ServiceConnection serviceConnection = new MessengerServiceConnection(this);
    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);
    Messenger serviceMessenger = null;
    /**
     * Carries the service's replies to UserInfoHandler; it is attached as replyTo to every message
     * sent below.
     */
    final Messenger replyMessenger = new Messenger(new UserInfoHandler(this));
    
    /**
     * Sends message code 3 with a small bundle and the reply messenger. It does nothing unless the
     * service is bound and its messenger is set, and a RemoteException is ignored.
     */
    final void requestUserInfo() {
		Log.e("UserInfoService", " getUserInfo ");
    	if (bound){
			Log.e("UserInfoService", " getUserInfo IsBound ");
    		if (serviceMessenger != null) {
                try {
        			Log.e("UserInfoService", " MSG_USER_INFO_REQUEST ");
                    Message msg = Message.obtain(null, 3);
                    Bundle bundle = new Bundle();
        			bundle.putString("message", "Call User");
        			msg.replyTo = replyMessenger;
        			msg.setData(bundle);
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {}
            }
		}
    }
    
    /**
     * The implicit action intent is resolved through the package manager, and that package name is
     * set on the intent before binding.
     */
    void bindUserInfoService() {
    	Intent intent = new Intent("com.vasc.its.mytvnet.users.UserInfoService");
    	// Since Android 5.0 a service is bound only by an explicit intent: name the package that serves it.
    	intent.setPackage(getPackageManager().resolveService(intent, 0).serviceInfo.packageName);
    	bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    	// Set regardless of what bindService returns.
    	bound = true;
    }
    
    /**
     * When a messenger exists, the service first gets message code 2 with the reply messenger.
     * bound is then reset, so repeated calls do nothing.
     */
    void unbindUserInfoService() {
    	if(bound) {
    		if(serviceMessenger != null) {
    			try {
                    Message msg = Message.obtain(null, 2);
    				msg.replyTo = replyMessenger;
    	            serviceMessenger.send(msg);
    	        } catch (RemoteException e) {
    	        	// There is nothing special we need to do if the service has crashed.
    	        }
    		}
    		// Detach our existing connection.
    		unbindService(serviceConnection);
    		bound = false;
    	}
    }
    
    private void connectUserInfoService() {
    	bindUserInfoService();
    }
	
	/**
	 * Returns true when a check was started: either the user service is enabled and gets bound, or
	 * the task fragment's forced member check returns a non-null result.
	 */
	private boolean checkUserStatus() {
		if(MainApp.checkUserService()) {
			connectUserInfoService();
			return true;
		}
		else {
			if(getTaskFragment().forceCheckMemberStatus(userInfoData) != null)
				return true;
			else
				return false;
		}
	}

	boolean firstCheck = false;
	/**
	 * On the first pass a successful check start shows a fresh loading panel and sets firstCheck.
	 * In every other case the panel that already exists is re-attached.
	 */
	final void refreshLoadingState() {
		if(userInfoData == null) {
			userInfoData = (UserInfo) getData(userInfoDataId);
			if(userInfoData == null)
				return;
			userInfoData.setCheckMemberStatusListener(memberStatusListener);
		}
		
		if(!firstCheck) {
			if(checkUserStatus()) {
				firstCheck = true;
				showResultDialog(new DialogInfo("InitActivity:Loading", ""));
			}
			else
				restoreDialogLayout();
		}
		else
			restoreDialogLayout();
	}

	final void showResultDialog(DialogInfo dialogInfo) {
		// The result panel replaces the loading panel and stops the ring. Any other id removes the
		// result panel and starts the blind animation on the ring.
		if(dialogInfo.getId().equals("InitActivity:LoadingResult")) {
			removeDialogLayoutContent("InitActivity:Loading");
			if(lightRingImage != null)
				lightRingImage.clearAnimation();
		}
		else {
			removeDialogLayoutContent("InitActivity:LoadingResult");
			
			if(lightRingImage != null) {
				final Animation outPageAnimation = AnimationUtils.loadAnimation(InitActivity.this, R.anim.blind);
				lightRingImage.startAnimation(outPageAnimation);
			}
		}
		
		addDialogLayoutContent(dialogInfo);
		
		final View content = getDialogLayout(dialogInfo.getId());
		// The panel is centred and replaces whatever the container held, so only one panel is
		// shown at a time.
		final RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		content.setLayoutParams(ll);
		
		loadingExtraContainer.removeAllViews();
		loadingExtraContainer.addView(content);
		
		// Focus goes to a child with view id 0 when the panel has one.
		View computedView = content.findViewById(0);
		if(computedView != null)
			computedView.requestFocus();
	}
	
	/**
	 * Prefers the loading panel (ring animated), then the result panel (ring stopped). If neither
	 * exists, a new loading panel is built through showResultDialog.
	 */
	private void restoreDialogLayout() {
		View content = getDialogLayout("InitActivity:Loading");
		if(content == null) {
			content = getDialogLayout("InitActivity:LoadingResult");
			if(content == null) {
				showResultDialog(new DialogInfo("InitActivity:Loading", ""));
				return;
			}
			else {
				if(lightRingImage != null)
					lightRingImage.clearAnimation();
			}
		}
		else {
			if(lightRingImage != null) {
				final Animation outPageAnimation = AnimationUtils.loadAnimation(InitActivity.this, R.anim.blind);
				lightRingImage.startAnimation(outPageAnimation);
			}
		}
		
		final RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		content.setLayoutParams(ll);
		loadingExtraContainer.removeAllViews();
		loadingExtraContainer.addView(content);
		
		View computedView = content.findViewById(0);
		if(computedView != null)
			computedView.requestFocus();
	}

	@Override
	protected int setupData() {
		userInfoDataId = getTaskFragment().setData(new UserInfo());
		memberInfoDataId = getTaskFragment().setData(new BaseData(null));
		yohoDataId = getTaskFragment().setData(new BaseData(null));
		
		return 3;
	}

	private void createShortcutIfNeeded() {
        // getPreferences gives preferences private to this activity, so the flag is kept per
        // activity.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        boolean shortcutAdded = sharedPreferences.getBoolean("PREF_KEY_SHORTCUT_ADDED", false);
        if (!shortcutAdded) {
            Intent shortcutIntent = new Intent(getApplicationContext(), InitActivity.class);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getApplicationContext().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
            		Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
            // The "duplicate" extra set to false is sent with the shortcut request so the launcher
            // need not add a second copy.
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(intent);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is set once the broadcast is sent, whether or not a launcher acted on it,
            // so the request is made at most once. commit writes it synchronously.
            editor.putBoolean("PREF_KEY_SHORTCUT_ADDED", true);
            editor.commit();
        }
    }
}
