/*
 * Profile screen with a tabbed ViewPager and an action menu. setupData registers eight data
 * holders with the task fragment. Their byte ids are saved and restored under fixed keys, and the
 * getters hand them to the pager's fragments. Logout and SMS requests go through confirmation
 * dialogs whose positive buttons carry positions in the dialogClickListeners array built in
 * onCreate. sendLogoutRequest looks up the logout holder on first use and attaches
 * userInfoListener before sending.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.dialog.SetupCallbacks;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MainProfileActivity extends MyTVNetBaseActivity implements SetupCallbacks, ProfileSession, CashDataIds {

	/**
	 * -2 means no id assigned; the same value is the default when restoring.
	 */
	private byte userInfoId = (byte) -2;
	private byte sendActiveEmailId = (byte) -2;
	private byte updateUserDetailId = (byte) -2;
	private byte updatePasswordId = (byte) -2;
	private byte changePackageId = (byte) -2;
	private byte logoutId = (byte) -2;
	private byte addCashId = (byte) -2;
	byte priceSmsId = (byte) -2;

	private BaseData logoutTask = null;

	ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: position 0 (RetryClickListener) goes with the logout dialog, 1
		// (CashInTabListener) is returned by getClickListenerCashin, and 2 (SendSmsClickListener)
		// goes with the SMS dialog.
		dialogClickListeners = new DialogInterface.OnClickListener[] { new RetryClickListener(this), new CashInTabListener(this), new SendSmsClickListener(this) };

		// -1 means no initial page; the extra is read under the key
		// MainMovieActivity:initialPageIndex.
		byte intialPageIdx = -1;

		Bundle intent_data = getIntent().getExtras();
		if (intent_data != null) {
			intialPageIdx = intent_data.getByte("MainMovieActivity:initialPageIndex", (byte) -1);
		}

		// The same keys are written in onSaveInstanceState.
		if (savedInstanceState != null) {
			userInfoId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_USER_INFO", (byte) -2);
			sendActiveEmailId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_SEND_ACTIVE_EMAIL", (byte) -2);
			updateUserDetailId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_UPDATE_USER_DETAIL", (byte) -2);
			updatePasswordId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_UPDATE_PASSWORD", (byte) -2);
			changePackageId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_CHANGE_PACKAGE", (byte) -2);
			logoutId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_LOG_OUT", (byte) -2);
			addCashId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_ADD_CASH", (byte) -2);
			priceSmsId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_ID_DATA_PRICE_SMS", (byte) -2);
		}

		// Setup activity layout
		setContentView(R.layout.activity_profile);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ProfilePagerAdapter pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.profile_pager);
		viewPager.setAdapter(pagerAdapter);
		final PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.profile_pager_tab);
		tabStrip.setViewPager(viewPager);
		// With one page or none the tab strip is hidden.
		if (pagerAdapter.getCount() <= 1) {
			tabStrip.setVisibility(View.GONE);
		}

		// Out-of-range indexes are ignored; with 3 pages, index 3 leaves the pager on its default
		// page.
		if (intialPageIdx >= 0 && intialPageIdx < pagerAdapter.getCount()) {
			viewPager.setCurrentItem(intialPageIdx);
		}

		// getData can return null here, in which case sendLogoutRequest looks the holder up again
		// later.
		logoutTask = getData(logoutId);
		if (logoutTask != null) {
			logoutTask.setListener(userInfoListener);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		userInfoId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_USER_INFO", (byte) -2);
		sendActiveEmailId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_SEND_ACTIVE_EMAIL", (byte) -2);
		updateUserDetailId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_UPDATE_USER_DETAIL", (byte) -2);
		updatePasswordId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_UPDATE_PASSWORD", (byte) -2);
		changePackageId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_CHANGE_PACKAGE", (byte) -2);
		logoutId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_LOG_OUT", (byte) -2);
		addCashId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_ADD_CASH", (byte) -2);
		priceSmsId = savedInstanceState.getByte("MainProfileActivity:ID_DATA_ID_DATA_PRICE_SMS", (byte) -2);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("MainProfileActivity:ID_DATA_USER_INFO", userInfoId);
		outState.putByte("MainProfileActivity:ID_DATA_SEND_ACTIVE_EMAIL", sendActiveEmailId);
		outState.putByte("MainProfileActivity:ID_DATA_UPDATE_USER_DETAIL", updateUserDetailId);
		outState.putByte("MainProfileActivity:ID_DATA_UPDATE_PASSWORD", updatePasswordId);
		outState.putByte("MainProfileActivity:ID_DATA_CHANGE_PACKAGE", changePackageId);
		outState.putByte("MainProfileActivity:ID_DATA_LOG_OUT", logoutId);
		outState.putByte("MainProfileActivity:ID_DATA_ADD_CASH", addCashId);
		outState.putByte("MainProfileActivity:ID_DATA_ID_DATA_PRICE_SMS", priceSmsId);

		super.onSaveInstanceState(outState);
	}

	/**
	 * A field initializer, so it is set during construction and is already non-null when onCreate
	 * runs, although it is declared below it.
	 */
	private final TopAlertListener userInfoListener = new ResetDataCallback(this);

	@Override
	public byte getClickListenerCashin() {
		// 1 is the position of CashInTabListener in dialogClickListeners.
		return 1;
	}

	final void sendLogoutRequest() {
		// The holder is looked up lazily; the request is skipped if no holder is registered under
		// logoutId.
		if (logoutTask == null) {
			logoutTask = getData(logoutId);
			if (logoutTask == null) {
				return;
			}

			logoutTask.setListener(userInfoListener);
		}

		UrlParser url = new UrlParser("/logout?");

		// Loading is shown only when the task fragment accepts the request.
		if (getTaskFragment().sendRequest(1, url, logoutTask)) {
			showLoading(true, -1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_profile, menu);

		// The remote-list item is hidden and disabled unless running on Android TV.
		if (!MainApp.isAndroidTV(null)) {
			MenuItem item = menu.findItem(R.id.action_remoter_list);
			item.setVisible(false);
			item.setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			// Up navigation plays a slide animation to the right.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		case R.id.action_device_management:
			startActivity(new Intent(this, DeviceManagementActivity.class));
			// Falls through to the shared return true after the switch.
			break;
		case R.id.action_remoter_list:
			startActivity(new Intent(this, RemoterListActivity.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected int setupData() {
		int count = 0;

		// Reset the cached session data
		MainApp.userSession.packagePluginData.resetData();

		userInfoId = getTaskFragment().setData(new BaseData(null));
		++count; // userInfoId

		sendActiveEmailId = getTaskFragment().setData(new BaseData(null));
		++count; // sendActiveEmailId

		updateUserDetailId = getTaskFragment().setData(new BaseData(null));
		++count; // updateUserDetailId

		updatePasswordId = getTaskFragment().setData(new BaseData(null));
		++count; // updatePasswordId

		changePackageId = getTaskFragment().setData(new BaseData(null));
		++count; // changePackageId

		logoutId = getTaskFragment().setData(new BaseData(null));
		++count; // logoutId

		addCashId = getTaskFragment().setData(new BaseData(null));
		++count; // addCashId

		// The price-SMS holder is a SelectableList; the other seven are BaseData.
		priceSmsId = getTaskFragment().setData(new SelectableList());
		++count; // priceSmsId

		// The return value is 8, one per setData call, and must change with them.
		return count;
	}

	@Override
	public byte getIdDataChangePackage() {
		return changePackageId;
	}

	@Override
	public byte getIdDataAddCash() {
		return addCashId;
	}

	@Override
	public byte getIdDataPriceSMS() {
		return priceSmsId;
	}

	@Override
	public byte getIdDataUserInfo() {
		return userInfoId;
	}

	@Override
	public byte getIdDataSendActiveEmail() {
		return sendActiveEmailId;
	}

	@Override
	public byte getIdDataUpdateUserDetail() {
		return updateUserDetailId;
	}

	@Override
	public byte getIdDataUpdatePassword() {
		return updatePasswordId;
	}

	@Override
	public void logout() {
		// While a TCP connection is open, an alert is shown instead of the logout confirmation.
		if (MainApp.isHavingTCPConnection()) {
			showAlert(R.string.information, R.string.msg_must_disconnect_remote_control, -1);
		} else {
			// Positive button position 0 is RetryClickListener in dialogClickListeners.
			AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT).setCancelableOnTouchOutside(true).setIndexCancelListener(-3).setTitle(R.string.logout_account)
					.setMessage(R.string.msg_logout_account).setPositiveButton(R.string.logout, 0).setNeutralButton(R.string.cancel).show();
		}
	}

	@Override
	public void resetDataUserInfo() {
		// Clears the holder found under userInfoId.
		getData(userInfoId).resetData();
	}

	@Override
	public void sendSMS(String sms_number, String sms_code) {

		// Confirmation.
		AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT).setCancelableOnTouchOutside(true).setIndexCancelListener(-3).setTitle(R.string.information)
				.setMessage(String.format(MainApp.getResource().getString(R.string.msg_send_sms), sms_number, sms_code)).setPositiveButton(R.string.ok, 2).setNeutralButton(R.string.cancel).show();
	}

}
