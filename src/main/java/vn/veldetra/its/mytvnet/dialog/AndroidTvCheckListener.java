/*
 * Handles the Android TV switch in the user settings dialog: it saves the choice to the owner's
 * preferences, disables the boot-up receiver when switched off, and shows an alert describing the
 * new state.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;
import vn.veldetra.its.mytvnet.R;

class AndroidTvCheckListener implements CompoundButton.OnCheckedChangeListener {
   final UserSettingDialog owner;

   AndroidTvCheckListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // commit() writes synchronously, so the flag is already stored when the alert below is
      // built.
      owner.preferences.edit().putBoolean("MyTVNet:isAndroidTV", isChecked).commit();
      // Only the off case touches the receiver; switching on leaves its enabled state as it was.
      if (!isChecked) {
         owner.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(owner.getActivity(), DeviceBootUpReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }

      AppDialogFragment.createBuilder(owner.getActivity(), owner.getActivity().getSupportFragmentManager())
         .setDialogType(DialogType.ALERT)
         .setTitle(R.string.information)
         .setMessage((isChecked) ? R.string.profile_is_settopbox_enabled : R.string.profile_is_settopbox_disabled)
         .setPositiveButton(R.string.ok, -5)
         .show();
   }
}
