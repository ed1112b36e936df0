/*
 * Dismisses the LanguageSelectionDialog when its cancel button is clicked.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

class LanguageCancelListener implements View.OnClickListener {
    final LanguageSelectionDialog dialog;
    LanguageCancelListener(LanguageSelectionDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
