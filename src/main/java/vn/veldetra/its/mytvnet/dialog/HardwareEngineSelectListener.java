/*
 * Saves the chosen video engine position to preferences as soon as it is selected, but only when
 * the owning settings dialog is of EMBED type.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;
import android.widget.AdapterView;

class HardwareEngineSelectListener implements AdapterView.OnItemSelectedListener {
   final UserSettingDialog owner;

   HardwareEngineSelectListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      if (owner.getDialogType(null) == DialogType.EMBED) {
         // The raw position is stored, 0 or 1, following VideoEngineAdapter's order.
         owner.preferences.edit().putInt("MyTVNet:isUsingHW", pos).commit();
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
