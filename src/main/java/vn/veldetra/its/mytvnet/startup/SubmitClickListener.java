/*
 * Click listener for the registration submit button. It passes the controller's email field,
 * together with the username and password fields given at construction, to submitRegister, the
 * same call made by the keyboard Done action.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

import com.andreabaccega.widget.FormEditText;

class SubmitClickListener implements android.view.View.OnClickListener {
    final LoginController controller;
    final FormEditText usernameField;
    final FormEditText passwordField;

    @Override
    public void onClick(View v) {
        controller.submitRegister(controller.emailEdt, usernameField, passwordField);
    }

    SubmitClickListener(LoginController controller, FormEditText usernameField, FormEditText passwordField) {
        this.controller = controller;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }
}
