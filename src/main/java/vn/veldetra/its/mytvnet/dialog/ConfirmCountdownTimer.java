/*
 * Counts down while the remote connection confirm dialog is open, writing the seconds left into
 * its timer text on each tick, then setting the connection state to 0 and closing the dialog when
 * time runs out.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.os.CountDownTimer;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.MessageFormatter;

class ConfirmCountdownTimer extends CountDownTimer {
   final RemoteConnectionConfirmDialog dialog;

   ConfirmCountdownTimer(RemoteConnectionConfirmDialog dialog, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.dialog = dialog;
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 14600 ms left shows as 14.
      dialog.timerText.setText(
         MessageFormatter
            .from(MainApp.getInstance(), R.string.msg_auto_deny_remote_connection)
            .put("timer", String.valueOf(millisUntilFinished / 1000))
            .format());
   }

   @Override
   public void onFinish() {
      // Same state a deny without remember or a cancel leaves behind.
      MainApp.connectionState = 0;
      dialog.dismiss();
   }
}
