/*
 * Shows whether a remote control connection is active on an Android TV setup and lets the user
 * disconnect it. showNewDialog either refreshes a visible dialog found under the tag
 * "RemoteConnectionStatusDialog" or creates one; build inflates the layout, stores its views,
 * attaches DisconnectClickListener and calls updateUI. updateUI reads the connection flag, user
 * session and device info from MainApp each time, so calling it again after the connection changes
 * redraws the same views.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.MessageFormatter;

@TargetApi(14)
public class RemoteConnectionStatusDialog extends AppDialogFragment {
   /**
    * The view fields stay null until build runs, so updateUI needs build to have run first.
    */
   private TextView titleText = null;
   private TextView statusText = null;
   private TextView deviceNameText = null;
   private TextView extraText = null;
   private ImageView statusImage = null;

   private Button disconnectButton = null;

   public RemoteConnectionStatusDialog() {
      super();
   }

   public static void showNewDialog(android.support.v4.app.FragmentManager fm, SharedPreferences pref) {
      if (fm == null) return;
      // Only Android TV setups get the dialog; otherwise the call does nothing.
      if (MainApp.isAndroidTV(pref)) {
         RemoteConnectionStatusDialog dialog = (RemoteConnectionStatusDialog) fm.findFragmentByTag("RemoteConnectionStatusDialog");

         // A visible dialog is updated in place rather than stacked with a second copy.
         if (dialog != null && dialog.isVisible()) {
            dialog.updateUI();
         } else {
            Bundle b = new Bundle();
            b.putByte(AppDialogFragment.dialogTypeKey, DialogType.ALERT.getValue());
            b.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
            dialog = new RemoteConnectionStatusDialog();
            dialog.setCancelable(true);
            dialog.setArguments(b);
            dialog.show(fm, "RemoteConnectionStatusDialog");
         }
      }
   }

   /**
    * Returns the fragment under the tag whether or not it is visible, or null when there is none
    * or fm is null.
    */
   public static RemoteConnectionStatusDialog getExistedDialog(android.support.v4.app.FragmentManager fm) {
      return (fm == null) ? null : (RemoteConnectionStatusDialog) fm.findFragmentByTag("RemoteConnectionStatusDialog");
   }

   @Override
   protected int getDefaultIndexCancelListener() {
      // Overrides the base class hook with the neutral button constant.
      return DialogInterface.BUTTON_NEUTRAL;
   }

   public void updateUI() {
      // The active branch fills the message with the remote brand, account id and device id and
      // shows the focused disconnect button; the inactive branch hides that button and shows the
      // session's device name instead.
      if (MainApp.isHavingTCPConnection()) {
         titleText.setText(R.string.remote_control_active);
         statusImage.setImageResource(R.drawable.img_remote_control_active);
         statusText.setText(MessageFormatter.from(getActivity(), R.string.msg_remote_control_active).put("device_name", MainApp.stbInfo.remoteInfo.brand).put("account_id", MainApp.userSession.getId()).put("device_id", MainApp.userSession.getDeviceId()).format());
         deviceNameText.setText("");
         deviceNameText.setVisibility(View.GONE);
         extraText.setText(R.string.msg_remote_control_active_extra);
         disconnectButton.setVisibility(View.VISIBLE);
         disconnectButton.requestFocus();
      } else {
         titleText.setText(R.string.remote_control_inactive);
         statusImage.setImageResource(R.drawable.img_remote_control_inactive);
         statusText.setText(R.string.msg_remote_control_inactive);
         deviceNameText.setVisibility(View.VISIBLE);
         deviceNameText.setText(MainApp.userSession.getDeviceName());
         extraText.setText(R.string.msg_remote_control_inactive_extra);
         disconnectButton.setVisibility(View.GONE);
      }
   }

   @Override
   protected Builder build(Builder builder) {
      LayoutInflater inflater = getActivity().getLayoutInflater();
      View view = inflater.inflate(R.layout.dialog_layout_remote_connection_status, null);

      titleText = (TextView) view.findViewById(R.id.remote_connection_title_txt);
      statusImage = (ImageView) view.findViewById(R.id.remote_connection_status_img);
      statusText = (TextView) view.findViewById(R.id.remote_connection_status_txt);
      deviceNameText = (TextView) view.findViewById(R.id.remote_connection_device_name_txt);
      extraText = (TextView) view.findViewById(R.id.remote_connection_status_extra_txt);

      disconnectButton = (Button) view.findViewById(R.id.disconnect_remote_connection_btn);
      // The listener hides this button itself after a successful disconnect.
      disconnectButton.setOnClickListener(new DisconnectClickListener(this));

      // Fills the views before the builder shows them, so the first display already reflects the
      // current connection.
      updateUI();

      builder.setView(view);

      return builder;
   }
}
