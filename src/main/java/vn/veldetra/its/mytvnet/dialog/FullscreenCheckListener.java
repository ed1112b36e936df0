/*
 * Stores the fullscreen player checkbox in the owner's preferences on every toggle, committing
 * synchronously.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.widget.CompoundButton;

class FullscreenCheckListener implements CompoundButton.OnCheckedChangeListener {
   final UserSettingDialog owner;

   FullscreenCheckListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Unlike the spinner listeners, this write does not depend on the dialog type.
      owner.preferences.edit().putBoolean("MyTVNet:isFullscreenPlayer", isChecked).commit();
   }
}
