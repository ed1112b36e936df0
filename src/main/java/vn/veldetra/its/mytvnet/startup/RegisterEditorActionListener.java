/*
 * Keyboard action handler that submits registration through the owning fragment's
 * sendRegisterRequest, using the three form fields given at construction.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
	final LoginRegisterFragment owner;
	final FormEditText emailField;
	final FormEditText passwordField;
	final FormEditText repeatField;
	
	RegisterEditorActionListener(LoginRegisterFragment owner, FormEditText emailField,
			FormEditText passwordField, FormEditText repeatField) {
		this.owner = owner;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.repeatField = repeatField;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only IME_ACTION_DONE submits and returns true; other actions return false, so the editor
		// still handles them itself.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.sendRegisterRequest(emailField, passwordField, repeatField);
			handled = true;
		}
		return handled;
	}
}
