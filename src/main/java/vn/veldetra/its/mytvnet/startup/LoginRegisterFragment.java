/*
 * Shows either the login page or the register page, picked by the fragment arguments, and turns
 * the filled-in fields into a login, relogin or register request. The request goes through the
 * activity's task fragment, with the account id URL-encoded and the password hashed by
 * MainApp.MD5. The shared BaseData is looked up by the host's id, and its listener is swapped to
 * match the request kind. currentRequest records that kind (-1 none, 0 login, 1 register) and is
 * kept in the saved state. After the fragment is recreated, the pending response then reaches the
 * right listener. The login, register and editor listeners each get this fragment and the fields
 * they act on.
 */
package vn.veldetra.its.mytvnet.startup;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.formedittextvalidator.NumericValidator;
import com.andreabaccega.formedittextvalidator.OrValidator;
import com.andreabaccega.widget.FormEditText;
import com.facebook.widget.LoginButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.PasswordConfirmValidator;
import vn.veldetra.its.utils.UrlParser;

public class LoginRegisterFragment extends Fragment {

	/**
	 * activity and host are the same object cast to two types, both set in onActivityCreated. They
	 * stay null before that runs.
	 */
	MyTVNetBaseActivity activity = null;
	LoginHostActivity host = null;
	/**
	 * Fetched from the activity by the host's id and reused for every request. Only its listener
	 * changes between login and register.
	 */
	private BaseData requestData = null;
	/**
	 * Read from the arguments in onCreateView. It selects the /relogin path and locks the id field
	 * to the session user.
	 */
	private boolean relogin = false;
	private byte currentRequest = -1;
	private LoginButton facebookLoginButton = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A cast failure here means the fragment was attached to an activity that is not both a
		// MyTVNetBaseActivity and a LoginHostActivity.
		this.activity = (MyTVNetBaseActivity) getActivity();
		this.host = (LoginHostActivity) activity;
		if (savedInstanceState != null) {
			currentRequest = savedInstanceState.getByte("LoginRegisterFragment:iCurrentRequest", (byte) -1);
		}
        this.requestData = activity.getData(host.getIdData());
        // The listener fields are set by field initializers at construction, so they are non-null
        // here. A value of -1 means nothing was sent, and the data keeps whatever listener it had.
        if (requestData != null && currentRequest >= 0) {
	        // Any non-negative value other than 0 is treated as a register request.
	        if (currentRequest == 0) requestData.setListener(loginListener);
	        else requestData.setListener(registerListener);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putByte("LoginRegisterFragment:iCurrentRequest", currentRequest);
		super.onSaveInstanceState(outState);
	}
	
	final void sendLoginRequest(FormEditText etEmail, FormEditText etPassword) {
		FormEditText wrongEdit = null;
		// For example, "dl42" upper-cases to "DL" and skips both validity checks, so its password
		// may be empty. A one-character id is always validated.
		String id = etEmail.getText().toString();
		// ids starting with "DL" skip the field validation
		if (id.length() < 2 || !"DL".equals(id.substring(0, 2).toUpperCase(Locale.getDefault()))) {
			// Both fields are tested so each shows its own error. The email check runs last, so it
			// wins the focus when both fail.
			if (!etPassword.testValidity()) wrongEdit = etPassword;
			if (!etEmail.testValidity()) wrongEdit = etEmail;
		}
		if (wrongEdit == null) {
	        try {
	        	// Set before sending, so a recreation while the request is in flight reattaches
	        	// loginListener.
	        	currentRequest = 0;
	        	requestData.setListener(loginListener);
	        	// Locale.US keeps the format independent of the device language. The hash is put
	        	// in unencoded, and an empty password sends an empty string instead of a hash.
	        	// Both device_model and device_name carry Build.MODEL.
	        	String url = String.format(
	        			Locale.US, 
	        			(relogin ? "/relogin?username=%s&password=%s&device_model=%s&device_name=%s" : "/login?username=%s&password=%s&device_model=%s&device_name=%s"), 
	        			URLEncoder.encode(id, "UTF-8"), 
	        			(etPassword.getText().length() > 0 ? MainApp.MD5(etPassword.getText().toString()) : ""), 
	        			URLEncoder.encode(Build.MODEL, "UTF-8"), 
	        			URLEncoder.encode(Build.MODEL, "UTF-8"));
	        	// The loading indicator appears only when the task fragment reports that it took
	        	// the request.
	        	if (activity.getTaskFragment().forceSendRequest(1, new UrlParser(url), requestData))
	        		activity.showLoading();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				activity.showAlert(R.string.error, R.string.errormsg_general, -1);
			}
        }
        else {
        	wrongEdit.requestFocus();
        }
	}
	final void sendRegisterRequest(FormEditText etEmail, FormEditText etPassword, FormEditText etRepassword) {
		FormEditText wrongEdit = null;
		// Checked from last field to first, so the earliest invalid field ends up in wrongEdit and
		// gets the focus.
		if (!etRepassword.testValidity()) wrongEdit = etRepassword;
		if (!etPassword.testValidity()) wrongEdit = etPassword;
		if (!etEmail.testValidity()) wrongEdit = etEmail;
		if (wrongEdit == null) {
			try {
				currentRequest = 1;
				requestData.setListener(registerListener);
				// Unlike login, the password is always hashed here, even when empty.
				String url = String.format(
						Locale.US, 
						"/register?email=%s&password=%s&device_model=%s&device_name=%s", 
						URLEncoder.encode(etEmail.getText().toString(), "UTF-8"), 
						MainApp.MD5(etPassword.getText().toString()), 
						URLEncoder.encode(Build.MODEL, "UTF-8"), 
						URLEncoder.encode(Build.MODEL, "UTF-8"));
				if (activity.getTaskFragment().forceSendRequest(1, new UrlParser(url), requestData))
					activity.showLoading();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				activity.showAlert(R.string.error, R.string.errormsg_general, -1);
			}
		}
		else {
			wrongEdit.requestFocus();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without an iLayout argument, the login page is shown.
		int iLayout = getArguments().getInt("LoginRegisterFragment:iLayout", R.layout.fragment_login_page);
		this.relogin = getArguments().getBoolean("LoginRegisterFragment:mIsRelogin", false);
		
		View fragment = inflater.inflate(iLayout, container, false);
		if (iLayout == R.layout.fragment_login_page) {
			// On relogin the id comes from the current session and cannot be edited.
			if (relogin) {
				FormEditText etEmail = (FormEditText) fragment.findViewById(R.id.login_email_edt);
				etEmail.setText(MainApp.userSession.getId());
				etEmail.setEnabled(false);
			}
			// Looked up again as a final reference for the listeners. The validator accepts the id
			// if it is either an email address or numeric.
			final FormEditText etEmail = (FormEditText) fragment.findViewById(R.id.login_email_edt);
			etEmail.addValidator(new OrValidator(MainApp.getResource().getString(R.string.errormsg_id_or_email_not_valid), new EmailValidator(null), new NumericValidator(null)));
			
			final FormEditText etPassword = (FormEditText) fragment.findViewById(R.id.login_password_edt);
			etPassword.setOnEditorActionListener(new LoginEditorActionListener(this, etEmail, etPassword));
			
			fragment.findViewById(R.id.forget_password_btn).setOnClickListener(new ForgetPasswordClickListener(this));

			fragment.findViewById(R.id.register_btn).setOnClickListener(new RegisterClickListener(this));

			fragment.findViewById(R.id.login_btn).setOnClickListener(new LoginClickListener(this, etEmail, etPassword));
			
			facebookLoginButton = (LoginButton) fragment.findViewById(R.id.facebook_login_btn);
			// The Facebook button is optional in the layout, so a null lookup is skipped.
			if (facebookLoginButton != null)
				facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
		}
		else if (iLayout == R.layout.fragment_register_page && !relogin) {
			final FormEditText etEmail = (FormEditText) fragment.findViewById(R.id.register_email_edt);

			final FormEditText etPassword = (FormEditText) fragment.findViewById(R.id.register_password_edt);

			final FormEditText etRepassword = (FormEditText) fragment.findViewById(R.id.register_repassword_edt);
			// This validator ties the confirm field to the password field.
			etRepassword.addValidator(new PasswordConfirmValidator(etPassword));
			etRepassword.setOnEditorActionListener(new RegisterEditorActionListener(this, etEmail, etPassword, etRepassword));

			fragment.findViewById(R.id.register_btn).setOnClickListener(new RegisterButtonClickListener(this, etEmail, etPassword, etRepassword));
		}

		return fragment;
	}

	/**
	 * Created once per fragment instance. onActivityCreated and the send methods switch
	 * requestData between these two listeners.
	 */
	private final TopAlertListener registerListener = new RegisterResponseListener(this);
	private final TopAlertListener loginListener = new LoginResponseListener(this);

}
