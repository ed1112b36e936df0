/*
 * Lets the keyboard's Done action submit the password change through
 * UserDetailFragment.changePassword.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ProfileEditorActionListener implements TextView.OnEditorActionListener {

    final UserDetailFragment fragment;

    ProfileEditorActionListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Returning true consumes Done; other actions return false, so the default handling still
        // runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.fragment.changePassword();
            return true;
        }
        return false;
    }

}
