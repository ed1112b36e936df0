/*
 * Handles the deny button of the remote connection confirm dialog by setting the shared connection
 * state and closing it.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class DenyClickListener implements View.OnClickListener {
   final RemoteConnectionConfirmDialog dialog;

   DenyClickListener(RemoteConnectionConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // From state 1 with remember checked the state becomes 4; every other case resets it to 0.
      if (MainApp.connectionState == 1 && dialog.rememberCheck.isChecked()) {
         MainApp.connectionState = 4;
      } else {
         MainApp.connectionState = 0;
      }
      dialog.dismiss();  // close dialog
   }
}
