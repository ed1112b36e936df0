/*
 * Writes the selected area's code to preferences as soon as the spinner changes, but only when the
 * owning dialog is of EMBED type.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;
import android.widget.AdapterView;

class ServerAreaSelectListener implements AdapterView.OnItemSelectedListener {
   final UserSettingDialog owner;

   ServerAreaSelectListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      if (owner.getDialogType(null) == DialogType.EMBED) {
         // The code, not the position, is stored; ServerAreaAdapter.getPosition maps it back.
         owner.preferences.edit().putString("MyTVNet:serverAreaVer2", owner.areaAdapter.getItemCode(pos)).commit();
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
