/*
 * When OK is clicked, passes the shown Dialog and the EditText's current text to the
 * EnterTextDialog's listener; with no listener it does nothing.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class EnterTextOkListener implements View.OnClickListener {
    final EnterTextDialog dialog;
    EnterTextOkListener(EnterTextDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if (dialog.dialogListener != null){
            dialog.dialogListener.onDialogPositiveClick(dialog.getDialog(), dialog.input.getText().toString());
        }
    }
}
