/*
 * Handles the disconnect button in the remote connection status dialog.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;

class DisconnectClickListener implements View.OnClickListener {
   final RemoteConnectionStatusDialog dialog;

   DisconnectClickListener(RemoteConnectionStatusDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // The button is hidden only when the disconnect call reports success; otherwise it stays
      // visible.
      if (MainApp.disconnectTCPConnection()) {
         view.setVisibility(View.GONE);
      }
   }
}
