/*
 * Saves the selected server area and video quality from the settings dialog's spinners, then
 * notifies the owner's positive-click listener if one is set.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class ProfileConfirmClickListener implements View.OnClickListener {
   final UserSettingDialog owner;

   ProfileConfirmClickListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      // Without the area adapter or spinner, the stored area is left as it was.
      if (owner.areaAdapter != null && owner.areaSpinner != null) {
         owner.preferences.edit().putString("MyTVNet:serverAreaVer2", owner.areaAdapter.getItemCode(owner.areaSpinner.getSelectedItemPosition())).commit();
      }
      // Stored as position minus one, like VideoQualitySelectListener, so the first entry becomes
      // -1.
      owner.preferences.edit().putInt("MyTVNet:videoQualityVer2", owner.qualitySpinner.getSelectedItemPosition() - 1).commit();

      if (owner.dialogListener != null) {
         owner.dialogListener.onDialogPositiveClick(owner.getDialog());
      }
   }
}
