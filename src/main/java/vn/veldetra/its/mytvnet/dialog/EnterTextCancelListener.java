/*
 * Dismisses the owning EnterTextDialog when its cancel button is clicked.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class EnterTextCancelListener implements View.OnClickListener {
    final EnterTextDialog dialog;
    EnterTextCancelListener(EnterTextDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
