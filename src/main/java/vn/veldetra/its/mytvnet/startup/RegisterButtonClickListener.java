/*
 * Click handler that hands its email, password and repeat-password fields to the owning fragment's
 * sendRegisterRequest. The fields are fixed at construction, so the listener must be built with
 * the same views the form shows.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

import com.andreabaccega.widget.FormEditText;

class RegisterButtonClickListener implements View.OnClickListener {
	final LoginRegisterFragment owner;
	final FormEditText emailField;
	final FormEditText passwordField;
	final FormEditText repeatField;
	
	RegisterButtonClickListener(LoginRegisterFragment owner, FormEditText emailField,
			FormEditText passwordField, FormEditText repeatField) {
		this.owner = owner;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.repeatField = repeatField;
	}
	
	@Override
	public void onClick(View v) {
		owner.sendRegisterRequest(emailField, passwordField, repeatField);
	}
}
