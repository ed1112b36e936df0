/*
 * Form validator that passes when a confirmation field holds the same text as a separate password
 * field, with the error text taken from the app's string resources.
 */
package vn.veldetra.its.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class PasswordConfirmValidator extends Validator {
    private EditText passEditText = null;

    public PasswordConfirmValidator(String errorMessage) {
        super(errorMessage);
    }

    public PasswordConfirmValidator(EditText passEditText) {
        this(MainApp.getResource().getString(R.string.errormsg_repass_not_equal_pass));
        setPassEditText(passEditText);
    }

    public void setPassEditText(EditText passEditText) {
        this.passEditText = passEditText;
    }

    @Override
    public boolean isValid(EditText ev) {
        // passEditText must be set before validation; TextUtils.equals compares characters, so
        // styled and plain text with equal content match.
        CharSequence pass = passEditText.getText();
        CharSequence repass = ev.getText();
        return TextUtils.equals(repass, pass);
    }
}
