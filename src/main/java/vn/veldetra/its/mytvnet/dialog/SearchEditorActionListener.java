/*
 * Submits the package change when the keyboard's Done action fires on the search field.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final PackageChangeDialog setup;
    SearchEditorActionListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other editor actions return false, so the default handling still runs for them.
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setup.submitPackageChange();
            result = true;
        }
        return result;
    }
}
