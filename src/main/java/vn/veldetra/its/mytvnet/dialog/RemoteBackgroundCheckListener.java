/*
 * Saves the remote connection in background checkbox to the owner's preferences on every change,
 * with a synchronous commit.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.widget.CompoundButton;

class RemoteBackgroundCheckListener implements CompoundButton.OnCheckedChangeListener {
   final UserSettingDialog owner;

   RemoteBackgroundCheckListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      owner.preferences.edit().putBoolean("MyTVNet:isRemoteConnectionInBackground", isChecked).commit();
   }
}
