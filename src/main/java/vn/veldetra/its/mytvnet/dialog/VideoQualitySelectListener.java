/*
 * Saves the chosen video quality to preferences on each selection, only when the owning settings
 * dialog is of EMBED type.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;
import android.widget.AdapterView;

class VideoQualitySelectListener implements AdapterView.OnItemSelectedListener {
   final UserSettingDialog owner;

   VideoQualitySelectListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      if (owner.getDialogType(null) == DialogType.EMBED) {
         // The position is shifted down by one: selecting high at position 3 stores 2.
         owner.preferences.edit().putInt("MyTVNet:videoQualityVer2", pos - 1).commit();
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
