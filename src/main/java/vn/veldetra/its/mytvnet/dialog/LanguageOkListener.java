/*
 * Applies the language at the dialog's selectedPos through MainApp and then restarts the app.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;

import vn.veldetra.its.mytvnet.Language;
import vn.veldetra.its.mytvnet.MainApp;

class LanguageOkListener implements View.OnClickListener {
    final LanguageSelectionDialog dialog;
    LanguageOkListener(LanguageSelectionDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        MainApp.changeLanguage(Language.getLangFromPosition(dialog.selectedPos));
        MainApp.restartApp();
    }
}
