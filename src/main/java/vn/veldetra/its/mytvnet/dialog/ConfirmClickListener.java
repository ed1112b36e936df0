/*
 * Handles the accept button of the remote connection confirm dialog by updating the shared
 * connection state, then closing the dialog.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class ConfirmClickListener implements View.OnClickListener {
   final RemoteConnectionConfirmDialog dialog;

   ConfirmClickListener(RemoteConnectionConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // The state changes only from 1: remember checked gives 3, unchecked gives 2; any other
      // state is left alone.
      if (MainApp.connectionState == 1) {
         if (dialog.rememberCheck.isChecked()) {
            MainApp.connectionState = 3;
         } else {
            MainApp.connectionState = 2;
         }
      }
      dialog.dismiss();
   }
}
