/*
 * Text-entry alert dialog with OK and Cancel buttons around one EditText. The field can be
 * prefilled from the clipboard. EnterTextOkListener reads the input field and dialogListener from
 * here and hands the typed text to the listener.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class EnterTextDialog extends AppDialogFragment {

    public static String ARG_IS_USING_CLIPBOARD    = "EnterTextFragment:isUsingClipboard";

    /**
     * Set through newDialog or setDialogListener. It is read by EnterTextOkListener, which skips
     * the callback when it is null.
     */
    TextInputListener dialogListener = null;
    /**
     * Created anew on each build call; the OK listener reads its text.
     */
    EditText input=null;

    /**
     * A null listener leaves dialogListener unset. The clipboard flag goes into the arguments so
     * build can read it later.
     */
    public static EnterTextDialog newDialog(TextInputListener listener, boolean isUsingClipboard){
        EnterTextDialog enterTextDialog = new EnterTextDialog();
        if (listener!=null)
            enterTextDialog.setDialogListener(listener);
        enterTextDialog.setCancelable(true);
        final Bundle args = new Bundle();
        args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
        args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
        args.putBoolean(ARG_IS_USING_CLIPBOARD, isUsingClipboard);
        enterTextDialog.setArguments(args);
        return enterTextDialog;
    }
    @Override
    protected int getDefaultIndexCancelListener() {
        return DialogInterface.BUTTON_NEUTRAL;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected Builder build(Builder builder) {
        builder.setTitle(R.string.enter_url)
                .setPositiveButton(R.string.ok, new EnterTextOkListener(this))
                .setNegativeButton(R.string.cancel, new EnterTextCancelListener(this));
        input = new EditText(getActivity());
        // Prefill from the clipboard only when requested; a missing argument counts as false.
        if (getArguments().getBoolean(ARG_IS_USING_CLIPBOARD, false)){
            try {
                // HONEYCOMB and later use the ClipData API and take only the first clip item.
                // Older devices use the legacy text clipboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager =
                            (ClipboardManager) MainApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    input.setText(item.getText());
                } else {
                    android.text.ClipboardManager clipboardManager =
                            (android.text.ClipboardManager) MainApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    input.setText(clipboardManager.getText());
                }
            } catch (Exception e) {
                // Any failure reading the clipboard is printed, and the field stays empty; the
                // dialog is still built.
                e.printStackTrace();
            }
        }
        builder.setView(input);
        return builder;
    }
    public void setDialogListener(TextInputListener dialogListener){
        this.dialogListener = dialogListener;
    }
}
