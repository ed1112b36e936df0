/*
 * Keyboard action listener for the registration form that submits the email, username and password
 * fields through the login controller when the soft keyboard's Done action fires.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

class EditorDoneListener implements TextView.OnEditorActionListener {
    final LoginController controller;
    final FormEditText usernameField;
    final FormEditText passwordField;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed by returning true; any other action id returns false,
        // so the system handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            controller.submitRegister(controller.emailEdt, usernameField, passwordField);
            return true;
        }
        return false;
    }

    EditorDoneListener(LoginController controller, FormEditText usernameField, FormEditText passwordField) {
        this.controller = controller;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }
}
