/*
 * Enables or disables the boot-up receiver component through the package manager to follow a
 * settings checkbox, without storing anything in preferences.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import vn.veldetra.its.mytvnet.DeviceBootUpReceiver;

class BootReceiverCheckListener implements CompoundButton.OnCheckedChangeListener {
   final UserSettingDialog owner;

   BootReceiverCheckListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // DONT_KILL_APP keeps the running app alive while the component state changes.
      owner.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(owner.getActivity(), DeviceBootUpReceiver.class), (isChecked) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
   }
}
