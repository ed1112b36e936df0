/*
 * Closes the owning user settings dialog when the attached view is clicked.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
   final UserSettingDialog owner;

   DismissClickListener(UserSettingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      owner.dismiss();
   }
}
