/*
 * Saves the developer checkbox to preferences and, when checked, gives MainApp a fresh empty
 * developer list.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.widget.CompoundButton;

import java.util.ArrayList;

import vn.veldetra.its.mytvnet.MainApp;

class DeveloperCheckListener implements CompoundButton.OnCheckedChangeListener {
   final UserSettingDialog owner;

   DeveloperCheckListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      owner.preferences.edit().putBoolean("MyTVNet:isDeveloper", isChecked).commit();

      if (isChecked) {
         // Entries in the previous list are dropped; unchecking leaves the list untouched.
         MainApp.developerList = new ArrayList<>();
      }
   }
}
