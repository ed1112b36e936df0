/*
 * Keyboard action handler that submits login through the owning fragment's sendLoginRequest when
 * the Done action fires on its field.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginRegisterFragment owner;
	final FormEditText emailField;
	final FormEditText passwordField;
	
	LoginEditorActionListener(LoginRegisterFragment owner, FormEditText emailField, FormEditText passwordField) {
		this.owner = owner;
		this.emailField = emailField;
		this.passwordField = passwordField;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only IME_ACTION_DONE submits and returns true, which marks the action as consumed; every
		// other action returns false and keeps the editor's default behavior.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.sendLoginRequest(emailField, passwordField);
			handled = true;
		}
		return handled;
	}
}
