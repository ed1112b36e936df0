/*
 * Click handler that passes the email and password fields it was built with to the owning
 * fragment's sendLoginRequest, so validation and sending happen there rather than in the listener.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

import com.andreabaccega.widget.FormEditText;

class LoginClickListener implements View.OnClickListener {
	final LoginRegisterFragment owner;
	final FormEditText emailField;
	final FormEditText passwordField;
	
	LoginClickListener(LoginRegisterFragment owner, FormEditText emailField, FormEditText passwordField) {
		this.owner = owner;
		this.emailField = emailField;
		this.passwordField = passwordField;
	}
	
	@Override
	public void onClick(View v) {
		owner.sendLoginRequest(emailField, passwordField);
	}
}
