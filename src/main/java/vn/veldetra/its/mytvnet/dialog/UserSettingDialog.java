/*
 * Settings dialog whose content is built from preferences and app state; it is shown either as an
 * alert with OK and Cancel or embedded in a screen. build shows either a notice to disconnect the
 * remote control or the full settings layout. setupContentView hides or fills each section
 * depending on whether the dialog is EMBED, the user's role flags and device features. Each
 * control applies its changes through its own listener class, which holds this fragment. The
 * optional PositiveClickListener passed to newDialog is kept in dialogListener.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class UserSettingDialog extends AppDialogFragment {

	PositiveClickListener dialogListener = null;
	
	Spinner areaSpinner = null;
	
	Spinner qualitySpinner = null;
	
	// Adapters:
	
	ServerAreaAdapter areaAdapter = null;
	
	// Preferences:
	
	SharedPreferences preferences = 
			PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
	
	@Override
	protected int getDefaultIndexCancelListener() {
		return DialogInterface.BUTTON_NEUTRAL;
	}
	
	/**
	 * A null listener is left unset. The arguments mark the dialog as a cancelable ALERT.
	 */
	public static UserSettingDialog newDialog(PositiveClickListener dialogRefreshListener) {
		UserSettingDialog frg = new UserSettingDialog();
		if (dialogRefreshListener != null)
			frg.setDialogListener(dialogRefreshListener);
		frg.setCancelable(true);
		Bundle args = new Bundle();
		args.putByte(AppDialogFragment.dialogTypeKey, DialogType.ALERT.getValue());
		args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
		frg.setArguments(args);
		return frg;
	}
	
	public void setupContentView(View content) {
		// Area spinner:
		if (!MainApp.isTesterOrDeveloper(preferences))
			content.findViewById(R.id.profile_area_layout).setVisibility(View.GONE);
		else {
			areaSpinner = (Spinner) content.findViewById(R.id.user_area_select_spinner);
			areaAdapter = new ServerAreaAdapter(this);
			areaSpinner.setAdapter(areaAdapter);
			areaSpinner.setOnItemSelectedListener(new ServerAreaSelectListener(this));
			// Selects the adapter position of the stored server area, with an empty default when
			// nothing is stored.
			areaSpinner.setSelection(areaAdapter.getPosition(
					preferences.getString(
							"MyTVNet:serverAreaVer2", "")));
		}
		// Quality spinner:
		qualitySpinner = (Spinner) content.findViewById(R.id.user_quality_select_spinner);
		qualitySpinner.setAdapter(new VideoQualityAdapter(this));
		qualitySpinner.setOnItemSelectedListener(new VideoQualitySelectListener(this));
		// Spinner positions are one ahead of the profile value; for example, profile 2 selects
		// item 3.
		qualitySpinner.setSelection(MainApp.getAppropriateProfile(preferences) + 1);
		// Video engine spinner:
		if (this.getDialogType(null) != DialogType.EMBED || MainApp.isLowDevice())
			content.findViewById(R.id.profile_video_engine_layout).setVisibility(View.GONE);
		else {
			Spinner videoEngineSpinner = 
					(Spinner) content.findViewById(R.id.user_video_engine_select_spinner);
			videoEngineSpinner.setAdapter(new VideoEngineAdapter(this));
			videoEngineSpinner.setOnItemSelectedListener(new HardwareEngineSelectListener(this));
			// The stored int is used directly as the spinner position, defaulting to 0.
			videoEngineSpinner.setSelection(preferences.getInt(
					"MyTVNet:isUsingHW", 0));
		}
		// Android TV support:
		if (this.getDialogType(null) != DialogType.EMBED 
				|| MainApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION))
			content.findViewById(R.id.profile_is_settopbox).setVisibility(View.GONE);
		else if (preferences.getBoolean("MyTVNet:isAndroidTV", false) ||
				StbEnablerFragment.isSTBCandidate(preferences) || 
				MainApp.isDeveloper(preferences)) {
			// Update view:
			CheckBox isTv = (CheckBox) content.findViewById(R.id.profile_is_settopbox);
			isTv.setChecked(
					preferences.getBoolean(
							"MyTVNet:isAndroidTV", false));
			// Set listener:
			isTv.setOnCheckedChangeListener(new AndroidTvCheckListener(this));
		} else
			// Won't show:
			content.findViewById(R.id.profile_is_settopbox).setVisibility(View.GONE);
		// Set-top-box settings:
		if (!MainApp.isAndroidTV(preferences) || this.getDialogType(null) != DialogType.EMBED)
			content.findViewById(R.id.profile_settopbox_settings_layout).setVisibility(View.GONE);
		else {
			// Autostart:
			CheckBox autostart = (CheckBox) content.findViewById(R.id.autostart_check);
			// Checked only when the boot receiver component is explicitly enabled; the default
			// manifest state counts as unchecked.
			if (getActivity().getPackageManager().getComponentEnabledSetting(
					new ComponentName(getActivity(), DeviceBootUpReceiver.class)) 
					== PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				autostart.setChecked(true);
			else
				autostart.setChecked(false);
			autostart.setOnCheckedChangeListener(new BootReceiverCheckListener(this));
			// Remote background:
			CheckBox remoteBackground = 
					(CheckBox) content.findViewById(R.id.background_remote_check);
			remoteBackground.setChecked(
					preferences.getBoolean(
							"MyTVNet:isRemoteConnectionInBackground", true));
			remoteBackground.setOnCheckedChangeListener(new RemoteBackgroundCheckListener(this));
		}
		// Other settings:
		if (this.getDialogType(null) != DialogType.EMBED)
			content.findViewById(R.id.profile_other_settings_layout).setVisibility(View.GONE);
		else {
			// Fullscreen:
			CheckBox fullscreen = (CheckBox) content.findViewById(R.id.fullscreen_mode_check);
			fullscreen.setChecked(MainApp.getApproriateFullscreenPref(preferences));
			fullscreen.setOnCheckedChangeListener(new FullscreenCheckListener(this));
			// Developer:
			CheckBox isDev = (CheckBox) content.findViewById(R.id.developer_enable_check);
			// The developer box is hidden for non-developers but still gets its checked state and
			// listener.
			if (!MainApp.isDeveloper(preferences))
				isDev.setVisibility(View.GONE);
			isDev.setChecked(
					preferences.getBoolean(
							"MyTVNet:isDeveloper", false));
			isDev.setOnCheckedChangeListener(new DeveloperCheckListener(this));
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected Builder build(Builder builder) {
		View content = null;
		// While this device controls another over TCP, only a notice is shown and setupContentView
		// is skipped, so none of the spinners or checkboxes exist.
		if (MainApp.isRemoteDevice() && MainApp.isHavingTCPConnection()) {
			content = new LinearLayout(getActivity());
			TextView textView = (TextView) getActivity().getLayoutInflater()
					.inflate(R.layout.view_notification, (ViewGroup) content, false);
			textView.setText(R.string.msg_must_disconnect_remote_control);
			((LinearLayout)content).addView(textView);
		} else {
			// Get content and fill it:
			content = getActivity().getLayoutInflater().inflate(R.layout.fragment_user_setting, null);
			this.setupContentView(content);
		}
		builder.setView(content);
		// Embedded dialogs get neither a title nor buttons.
		if (getDialogType(null) != DialogType.EMBED)
			builder.setTitle(R.string.action_settings)
					.setPositiveButton(R.string.ok, new ProfileConfirmClickListener(this))
					.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		return builder;
	}
	
	// Listener:
	
	public void setDialogListener(PositiveClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}
}
