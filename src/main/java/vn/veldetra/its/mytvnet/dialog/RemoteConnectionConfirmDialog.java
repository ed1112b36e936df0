/*
 * Asks the user to accept or deny a remote connection request from a named device, closing on its
 * own after 21 seconds. showNewDialog creates the dialog under a fixed tag; build inflates the
 * layout, wires ConfirmClickListener and DenyClickListener, and starts ConfirmCountdownTimer.
 * Those three classes reach back into rememberCheck and timerText and write
 * MainApp.connectionState, while cancelling and dismissing both cancel the timer.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.MessageFormatter;

public class RemoteConnectionConfirmDialog extends AppDialogFragment {
   /**
    * Argument key carrying the device name shown in the prompt.
    */
   public static String deviceNameKey = "RemoteConnectionConfirmFragment:mDeviceName";

   /**
    * Read by the button listeners to decide which state a choice leaves.
    */
   CheckBox rememberCheck = null;
   TextView timerText = null;
   private CountDownTimer countDownTimer = null;

   public RemoteConnectionConfirmDialog() {
      super();
   }

   public static boolean showNewDialog(android.support.v4.app.FragmentManager fm, String deviceName) {
      boolean r = false;

      // Shows nothing and returns false unless the state is 1 and the app runs as Android TV; a
      // visible dialog under the same tag is closed first so only the new one remains.
      if (fm != null && MainApp.connectionState == 1 && MainApp.isAndroidTV(null)) {
         android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) fm.findFragmentByTag("TCPConnectionServer:securityAcception");
         if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
         }

         Bundle b = new Bundle();
         b.putByte(AppDialogFragment.dialogTypeKey, DialogType.ALERT.getValue());
         b.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
         // An empty or null name is shown as "!".
         b.putString(RemoteConnectionConfirmDialog.deviceNameKey, (TextUtils.isEmpty(deviceName))  ? "!" : deviceName);
         dialog = new RemoteConnectionConfirmDialog();
         dialog.setCancelable(true);
         dialog.setArguments(b);
         dialog.show(fm, "TCPConnectionServer:securityAcception");
         r = true;
      }
      return r;
   }

   @Override
   public void onCancel(DialogInterface dlg) {
      // Cancel resets the state to 0, as DenyClickListener does when remember is off.
      MainApp.connectionState = 0;
      countDownTimer.cancel();  // force cancelling timer
   }

   @Override
   public void onDismiss(DialogInterface dlg) {
      countDownTimer.cancel();  // force cancelling timer
      super.onDismiss(dlg);
   }

   @Override
   protected Builder build(Builder builder) {
      LayoutInflater inflater = getActivity().getLayoutInflater();
      View view = inflater.inflate(R.layout.dialog_layout_remote_connection_confirm, null);

      TextView txt = (TextView) view.findViewById(R.id.confirm_title_txt);
      txt.setText(MessageFormatter.from(MainApp.getInstance(), R.string.msg_accept_remote_connection).put("device_name", getArguments().getString(deviceNameKey)).format());

      // These fields must be set before the timer starts, because its onTick writes timerText and
      // the buttons read rememberCheck.
      timerText = (TextView) view.findViewById(R.id.timer_txt);
      rememberCheck = (CheckBox) view.findViewById(R.id.remember_confirm_check);

      // Ticks every 1000 ms for 21000 ms, then onFinish sets state 0 and closes the dialog.
      countDownTimer = new ConfirmCountdownTimer(this, 21000, 1000);
      countDownTimer.start();

      builder.setView(view)
         .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
         .setNegativeButton(R.string.cancel, new DenyClickListener(this));

      return builder;
   }
}
