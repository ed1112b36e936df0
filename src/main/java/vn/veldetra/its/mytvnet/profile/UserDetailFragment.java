/*
 * Account screen: shows balance, package, plugins, device id and activation state from
 * MainApp.userSession, and offers profile edit, password change, activation email and logout.
 * onCreateView fills views from the session, then onActivityCreated fetches the activity's shared
 * tasks by the ids the ProfileSession host supplies, attaches this fragment's listeners and fires
 * the package list and user info requests. Responses update the session and lead back to
 * refreshAccountView and populatePackageViews, which redraw from it. notificationText lives in a
 * field and in saved state so a recreated fragment can show it again.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.PasswordConfirmValidator;
import vn.veldetra.its.utils.ThousandsFormatter;
import vn.veldetra.its.utils.UrlParser;

public class UserDetailFragment extends Fragment
{
	/**
	 * Set in onActivityCreated; setUserVisibleHint checks it for null because that hint can arrive
	 * before attachment.
	 */
	MyTVNetBaseActivity activity = null;
	ProfileSession host = null;
	private BaseData userInfoTask = null, sendActiveEmailTask = null,
			updateUserDetailTask = null, updatePasswordTask = null;
	private TextView notificationTxt = null;
	/**
	 * HTML text written by UserInfoListener; null hides the notification row.
	 */
	String notificationText = null;
	private View balanceGroup = null;
	private TextView userBalanceTxt = null, userPromoBalanceTxt = null;
	private LinearLayout pluginListGroup = null, pluginListContainer = null;
	private Button packageBtn = null, changePackageBtn = null;
	private TextView expireDateTxt = null, totalDevicesTxt = null;
	private LinearLayout expireDateRow = null;
	// Edit boxes
	private FormEditText emailEdt = null;
	private EditText fullnameEdt = null, identifyEdt = null, mobileEdt = null;
	FormEditText oldPasswordEdt = null, newPasswordEdt = null,
			newRepasswordEdt = null;
	// Alert Messages Callback
	private final BottomAlertListener userInfoListener = new UserInfoListener(
			this);
	private final BottomAlertListener packageListListener = new PackageLoadCallback(
			this);
	private final TopAlertListener sendActiveEmailListener = new ActiveEmailCallback(
			this);
	private final TopAlertListener updateDetailListener = new UserDetailUpdateCallback(
			this);
	private final TopAlertListener updatePasswordListener = new PasswordUpdateCallback(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_user_detail, container,
				false);

		// init and show data
		notificationTxt = (TextView) view.findViewById(R.id.notification_txt);
		// Applies text already held in the field; the saved-state copy is only read later in
		// onActivityCreated and shown by refreshAccountView.
		if (notificationText != null)
			notificationTxt.setText(Html.fromHtml(notificationText));
		balanceGroup = view.findViewById(R.id.balance_group);
		userBalanceTxt = (TextView) view.findViewById(R.id.user_balance_txt);
		userPromoBalanceTxt = (TextView) view
				.findViewById(R.id.user_promo_balance_txt);
		pluginListGroup = (LinearLayout) view
				.findViewById(R.id.plugin_list_group);
		pluginListContainer = (LinearLayout) view
				.findViewById(R.id.plugin_list_container);

		expireDateRow = (LinearLayout) view
				.findViewById(R.id.user_expire_date_row);
		expireDateTxt = (TextView) view.findViewById(R.id.user_expire_date_txt);

		totalDevicesTxt = (TextView) view
				.findViewById(R.id.user_total_devices_txt);
		packageBtn = (Button) view.findViewById(R.id.user_package_btn);
		packageBtn.setPaintFlags(packageBtn.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		changePackageBtn = (Button) view.findViewById(R.id.change_package_btn);
		// The change package button appears only for plan types 1 and 2, and type 2 labels it as
		// renewal, e.g. plan type 3 hides it and type 1 shows "change package".
		if (MainApp.userSession.getPlanPackageType() != 1
				&& MainApp.userSession.getPlanPackageType() != 2)
		{
			changePackageBtn.setVisibility(View.GONE);
		}
		if (MainApp.userSession.getPlanPackageType() == 2)
		{
			changePackageBtn.setText(R.string.account_renewal_btn);
		}
		else
		{
			changePackageBtn.setText(R.string.change_package);
		}
		changePackageBtn.setOnClickListener(new PackageListClickListener(this));

		View activeAccountGroup = view.findViewById(R.id.active_account_group);
		// The activation group is shown only for member status 2; the SMS button further needs
		// telephony hardware and a non-empty SMS number.
		if (MainApp.userSession.getMemberStatus() == 2)
		{
			Button activeSmsBtn = (Button) view
					.findViewById(R.id.send_active_sms_btn);
			TextView activeAccountTxt = (TextView) view
					.findViewById(R.id.active_account_txt);
			activeAccountTxt.setText(Html.fromHtml(MainApp.userSession
					.getServerMessage()));
			view.findViewById(R.id.send_active_email_btn).setOnClickListener(
					new ProfileActionClickListener(this));
			PackageManager pkg = MainApp.getInstance().getPackageManager();
			if (pkg.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
					&& MainApp.userSession.getSMSMobile().length() > 0)
			{
				activeSmsBtn.setOnClickListener(new SendActiveSmsClickListener(
						this));
			}
			else
			{
				activeSmsBtn.setVisibility(View.GONE);
			}
		}
		else
			activeAccountGroup.setVisibility(View.GONE);

		// user info
		((TextView) view.findViewById(R.id.user_id_txt))
				.setText(MainApp.userSession.getId());
		// An empty session device id hides the whole device id row; otherwise the id is shown
		// underlined with a click listener.
		if (!MainApp.userSession.getDeviceId().equals(""))
		{
			Button userDeviceIdBtn = (Button) view
					.findViewById(R.id.user_device_id_btn);
			userDeviceIdBtn.setPaintFlags(userDeviceIdBtn.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			userDeviceIdBtn.setText(MainApp.userSession.getDeviceId());
			userDeviceIdBtn
					.setOnClickListener(new DeviceManagementClickListener(this));
		}
		else
			view.findViewById(R.id.device_id_group).setVisibility(View.GONE);

		emailEdt = (FormEditText) view.findViewById(R.id.user_email_edt);
		emailEdt.setText(MainApp.userSession.getEmail());
		fullnameEdt = (EditText) view.findViewById(R.id.user_fullname_edt);
		fullnameEdt.setText(MainApp.userSession.getFullName());
		identifyEdt = (EditText) view.findViewById(R.id.user_identify_edt);
		identifyEdt.setText(MainApp.userSession.getIdentifyNumber());
		mobileEdt = (EditText) view.findViewById(R.id.user_mobile_edt);
		mobileEdt.setText(MainApp.userSession.getMobile());
		mobileEdt.setOnEditorActionListener(new MobileEditorListener(this));
		view.findViewById(R.id.user_detail_update_btn).setOnClickListener(
				new ProfileRefreshClickListener(this));
		// password change
		oldPasswordEdt = (FormEditText) view
				.findViewById(R.id.user_old_password_edt);
		newPasswordEdt = (FormEditText) view
				.findViewById(R.id.user_new_password_edt);
		newRepasswordEdt = (FormEditText) view
				.findViewById(R.id.user_new_repassword_edt);
		// The confirmation box gets an extra validator tied to the new password box, which
		// changePassword runs through testValidity.
		newRepasswordEdt.addValidator(new PasswordConfirmValidator(
				newPasswordEdt));
		newRepasswordEdt
				.setOnEditorActionListener(new ProfileEditorActionListener(
						this));
		view.findViewById(R.id.password_change_btn).setOnClickListener(
				new ProfileSaveClickListener(this));

		view.findViewById(R.id.logout_btn).setOnClickListener(
				new ProfileLogoutClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Casts assume the host activity is a MyTVNetBaseActivity that also implements
		// ProfileSession.
		activity = (MyTVNetBaseActivity) getActivity();
		host = (ProfileSession) activity;

		// Read here rather than in onCreateView, which has already run; refreshAccountView
		// displays it once user info completes or cannot be requested.
		if (savedInstanceState != null)
		{
			notificationText = savedInstanceState
					.getString("ProfileDetailFragment:notificationText");
		}

		// Bind the data if needed
		MainApp.userSession.packagePluginData.setListener(packageListListener);
		// connect to userInfoTask
		userInfoTask = activity.getData(host.getIdDataUserInfo());
		if (userInfoTask != null)
			userInfoTask.setListener(userInfoListener);
		// connect to sendActiveEmailTask
		sendActiveEmailTask = activity.getData(host
				.getIdDataSendActiveEmail());
		if (sendActiveEmailTask != null)
			sendActiveEmailTask.setListener(sendActiveEmailListener);
		// connect to updateUserDetailTask
		updateUserDetailTask = activity.getData(host
				.getIdDataUpdateUserDetail());
		if (updateUserDetailTask != null)
			updateUserDetailTask.setListener(updateDetailListener);
		// connect to changePasswordTask
		updatePasswordTask = activity.getData(host.getIdDataUpdatePassword());
		if (updatePasswordTask != null)
			updatePasswordTask.setListener(updatePasswordListener);

		// Both loads need activity and host, which are set above.
		loadPackageList();
		loadUserInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The key carries a ProfileDetailFragment prefix and must match the read in
		// onActivityCreated.
		if (notificationText != null)
			outState.putString(
					"ProfileDetailFragment:notificationText",
					notificationText);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// User info is reloaded each time the page becomes visible, but only after attachment.
		if (isVisibleToUser && activity != null)
		{
			loadUserInfo();
		}
	}

	/**
	 * Same lazy task lookup as the other actions; the request has no parameters and loading shows
	 * only if sendRequest returns true.
	 */
	final void sendActiveEmail()
	{
		if (sendActiveEmailTask == null)
		{
			sendActiveEmailTask = activity.getData(host
					.getIdDataSendActiveEmail());
			if (sendActiveEmailTask == null)
				return;
			sendActiveEmailTask.setListener(sendActiveEmailListener);
		}
		UrlParser url = new UrlParser("/send_email_active?");
		if (activity.getTaskFragment().sendRequest(1,
				url, sendActiveEmailTask))
		{
			activity.showLoading(true, -1);
		}
	}

	private void loadUserInfo()
	{
		if (userInfoTask == null)
		{
			userInfoTask = activity.getData(host.getIdDataUserInfo());
			if (userInfoTask == null)
				return;
			userInfoTask.setListener(userInfoListener);
		}

		UrlParser url = new UrlParser("/mobile/member/info?");
		// When sendRequest returns false the account view is redrawn straight from current session
		// values instead of waiting for the listener.
		if (!activity.getTaskFragment().sendRequest(1, url,
				userInfoTask))
			refreshAccountView();
	}

	/**
	 * Requests package and plugin data into the session's shared packagePluginData; if sendRequest
	 * returns false the views are built from what it already holds.
	 */
	private void loadPackageList()
	{
		// Lấy tất cả các gói và plugin một lần
		if (activity.getTaskFragment().sendRequest(0,
				new UrlParser("/android/package-list?"),
				MainApp.userSession.packagePluginData))
			activity.showLoading(true, -1);
		else
			populatePackageViews();
	}

	final void updateUserDetail()
	{
		if (updateUserDetailTask == null)
		{
			updateUserDetailTask = activity.getData(host
					.getIdDataUpdateUserDetail());
			if (updateUserDetailTask == null)
				return;
			updateUserDetailTask.setListener(updateDetailListener);
		}

		// Only the email box is validated; full name is encoded untrimmed while identify, email
		// and mobile are trimmed, all as UTF-8.
		if (emailEdt.testValidity())
		{
			String localeParam;
			try
			{
				localeParam = String.format(
						"/member/update?fullname=%s&identify=%s&email=%s" + 
						"&mobile=%s", URLEncoder.encode(fullnameEdt.getText().toString(), "UTF-8"), 
						URLEncoder.encode(identifyEdt.getText().toString().trim(), "UTF-8"), 
						URLEncoder.encode(emailEdt.getText().toString().trim(), "UTF-8"), URLEncoder.encode(mobileEdt.getText().toString().trim(), 
								"UTF-8"));
				if (activity.getTaskFragment().sendRequest(
						1, new UrlParser(localeParam),
						updateUserDetailTask))
				{
					activity.showLoading(true, -3);
				}
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
				activity.showAlert(R.string.error, R.string.errormsg_general,
						-1);
			}
		}
		else
			emailEdt.requestFocus();
	}

	final void changePassword()
	{
		if (updatePasswordTask == null)
		{
			updatePasswordTask = activity.getData(host
					.getIdDataUpdatePassword());
			if (updatePasswordTask == null)
				return;
			updatePasswordTask.setListener(updatePasswordListener);
		}

		// Checks run bottom to top so the last failure, the topmost invalid box, gets focus; e.g.
		// old and confirm both invalid focuses the old password box.
		FormEditText validEdt = null;
		if (!newRepasswordEdt.testValidity())
			validEdt = newRepasswordEdt;
		if (!newPasswordEdt.testValidity())
			validEdt = newPasswordEdt;
		if (!oldPasswordEdt.testValidity())
			validEdt = oldPasswordEdt;

		if (validEdt == null)
		{
			// An empty old password is sent as an empty value instead of a hash; the new password
			// is always passed through MainApp.MD5.
			UrlParser url = new UrlParser(String.format(
					"/member/change_password?old_password=%s"
							+ "&new_password=%s",
					(oldPasswordEdt.getText().toString().length() == 0 ? ""
							: MainApp.MD5(oldPasswordEdt.getText().toString())),
					MainApp.MD5(newPasswordEdt.getText().toString())));

			if (activity.getTaskFragment().sendRequest(1,
					url, updatePasswordTask))
			{
				activity.showLoading(true, -3);
			}
		}
		else
			validEdt.requestFocus();
	}

	/**
	 * Redraws account values from MainApp.userSession. A negative balance hides the balance group,
	 * e.g. -1 hides both balances; otherwise both amounts go through ThousandsFormatter and get
	 * the vnd string appended.
	 */
	final void refreshAccountView()
	{
		// Chỉnh sửa balanceGroup hiển thị tiền khuyến mãi lên
		if (MainApp.userSession.getUserMoney() >= 0)
		{
			userBalanceTxt
					.setText(ThousandsFormatter.toString(MainApp.userSession
							.getUserMoney())
							+ MainApp.getResource().getText(R.string.vnd));
			userPromoBalanceTxt
					.setText(ThousandsFormatter.toString(MainApp.userSession
							.getUserSubMoney())
							+ MainApp.getResource().getText(R.string.vnd));
		}
		else
			balanceGroup.setVisibility(View.GONE);

		if (notificationText != null)
		{
			notificationTxt.setVisibility(View.VISIBLE);
			notificationTxt.setText(Html.fromHtml(notificationText));
		}
		else
			notificationTxt.setVisibility(View.GONE);

		// Show the change package button only for plan types 1 and 2
		if (changePackageBtn != null)
		{
			if (MainApp.userSession.getPlanPackageType() != 1
					&& MainApp.userSession.getPlanPackageType() != 2)
			{
				changePackageBtn.setVisibility(View.GONE);
			}
			else
			{
				changePackageBtn.setVisibility(View.VISIBLE);
			}
		}

		// Only show the expire date for plan type 2
		if (expireDateTxt != null)
		{
			if (MainApp.userSession.getPlanPackageType() == 2)
			{
				expireDateRow.setVisibility(View.VISIBLE);
				expireDateTxt.setText(MainApp.userSession
						.getAvailableDateString());
			}
			else
				expireDateRow.setVisibility(View.GONE);
		}

		if (totalDevicesTxt != null)
		{
			if (MainApp.userSession.getPlanPackageType() == 2)
			{

			}
		}
	}

	/**
	 * Adds one image button per plugin marked isInitSelected, scanning from the last index down,
	 * reveals the plugin group if the container holds any, then labels the package button and
	 * shows the device count.
	 */
	final void populatePackageViews()
	{
		PluginItem plg = null;
		// 5dp converted to pixels for the screen density, e.g. 10 px at density 2.0, used for all
		// four margins.
		int marging = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5.0F, MainApp.getResource()
						.getDisplayMetrics());
		// One LayoutParams object is shared by every button: width wraps content, height is
		// item_list_height, and minimum width is set to twice that.
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, MainApp.getResource()
						.getDimensionPixelSize(R.dimen.item_list_height));
		buttonParam.gravity = Gravity.CENTER_VERTICAL;
		buttonParam.setMargins(marging, marging, marging, marging);
		ImageButton imgBtn = null;
		for (int i = MainApp.userSession.packagePluginData.getPluginList().getCount() - 1; i >= 0; i--)
		{
			plg = (PluginItem) MainApp.userSession.packagePluginData.getPluginList()
					.getChildFromPosition(i);
			if (plg != null && plg.isInitSelected())
			{
				imgBtn = new ImageButton(activity);
				imgBtn.setLayoutParams(buttonParam);
				imgBtn.setMinimumWidth(MainApp.getResource()
						.getDimensionPixelSize(R.dimen.item_list_height) * 2);
				imgBtn.setBackgroundResource(R.drawable.imgbtn_bg_transparent);
				imgBtn.setScaleType(ScaleType.FIT_CENTER);
				// The button starts empty; the logo request goes to the app's image loader with a
				// listener that receives this button.
				imgBtn.setImageBitmap(null);

				MainApp.getInstance().getImageLoader()
						.get(plg.getLogoUrl(), new PackageImageLoadListener(
								this, imgBtn));
				imgBtn.setOnClickListener(new PluginInfoClickListener(this, plg));
				pluginListContainer.addView(imgBtn);
			}
		}

		if (pluginListContainer.getChildCount() > 0)
		{
			pluginListGroup.setVisibility(View.VISIBLE);
		}
		// Lấy tên gói dịch vụ
		packageBtn.setText(MainApp.userSession.getPackageName());
		PaymentPackage p = null;
		for (int i = MainApp.userSession.packagePluginData.getPackageList().getCount() - 1; i >= 0; i--)
		{
			p = (PaymentPackage) MainApp.userSession.packagePluginData.getPackageList()
					.getChildFromPosition(i);
			if (p != null
					&& p.getId().equals(
							String.valueOf(MainApp.userSession.getPackageId())))
			{
				packageBtn.setText(p.getName());
				packageBtn
						.setOnClickListener(new PackageInfoClickListener(this,
								p));
				// Stops at the first match found scanning from the end of the list.
				break;
			}
		}
		// Hiển thị số thiết bị trên
		showTotalDevices();
	}

	final void showTotalDevices()
	{
		// Guards against a null view or session; the count becomes text through string
		// concatenation.
		if (totalDevicesTxt != null && MainApp.userSession != null)
			totalDevicesTxt.setText(MainApp.userSession.getTotalDevice() + "");
	}
}
