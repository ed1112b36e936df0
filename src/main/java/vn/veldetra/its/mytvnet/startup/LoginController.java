/*
 * Dialog that finishes a registration started from a Facebook sign-in. It shows the name, email
 * and profile picture passed in its arguments, validates an email field and two password fields,
 * and sends a register request through the activity's task fragment. Views are bound in
 * onCreateView, then filled and tied to the shared BaseData in onActivityCreated, so submitting
 * needs both to have run. Replies go to RegisterFragmentResponseListener, which reads the activity
 * and host fields set here.
 */
package vn.veldetra.its.mytvnet.startup;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andreabaccega.widget.FormEditText;
import com.facebook.widget.ProfilePictureView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class LoginController extends AppDialogFragment {

	MyTVNetBaseActivity activity = null;
	LoginHostActivity host = null;

	private BaseData serverRequest = null;

	private boolean submitting = false;
	private String email = "";
	private String fullName = "";
	
	FormEditText emailEdt = null;
	private FormEditText fullNameEdt = null;
	
	private ProfilePictureView profilePicture = null;

	private final TopAlertListener responseListener = new RegisterFragmentResponseListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The hosting activity must be both a MyTVNetBaseActivity and a LoginHostActivity;
		// otherwise one of these casts throws.
		activity = (MyTVNetBaseActivity) getActivity();
		host = (LoginHostActivity) activity;

		Bundle args = getArguments();
		
		// These keys must match the ones written by LoginRegisterActivity.registerFacebookUser.
		email = args.getString("FacebookLoginFragment:mEmail");
		fullName = args.getString("MoviePlayerActivity:mFullName");
		String fbId = args.getString("FacebookLoginFragment:mId");
		
		// The views were bound in onCreateView, which the fragment lifecycle runs before this
		// method.
		emailEdt.setText(email);
		fullNameEdt.setText(fullName);
		profilePicture.setProfileId(fbId);

		// Uses the BaseData slot whose id the host holds, so replies arrive on the same object the
		// activity's own requests use.
		serverRequest = activity.getData(host.getIdData());
		if (serverRequest != null) {
			serverRequest.setListener(responseListener);
		}
	}

	@Override
	protected int getDefaultIndexCancelListener() {
		return -3;
	}

	final void submitRegister(
			FormEditText emailField, FormEditText passwordField,
			FormEditText repasswordField) {
		// the first invalid field in the form gets the focus
		FormEditText firstInvalid = null;
		// Fields are checked bottom to top without short-circuiting, so every field is validated
		// and the last assignment wins. For example, with email and repeat both invalid, focus
		// goes to email.
		if (!repasswordField.testValidity()) {
			firstInvalid = repasswordField;
		}

		if (!passwordField.testValidity()) {
			firstInvalid = passwordField;
		}

		if (!emailField.testValidity()) {
			firstInvalid = emailField;
		}

		if (firstInvalid == null) {
			try {
				// The activity's checkMember and loginSuccess attach their own listeners to data
				// with the same id, so this listener is set again right before each send.
				serverRequest.setListener(responseListener);
				// Email and device model are URL-encoded, so "a b@c" becomes "a+b%40c". The
				// password is sent as its MainApp.MD5 value, and Build.MODEL fills both device
				// fields.
				String urlPath = String.format(
						Locale.US,
						"/register?email=%s&password=%s&device_model=%s&device_name=%s",
						URLEncoder.encode(emailField.getText().toString(), "UTF-8"),
						MainApp.MD5(passwordField.getText().toString()),
						URLEncoder.encode(Build.MODEL, "UTF-8"),
						URLEncoder.encode(Build.MODEL, "UTF-8"));
				// The loading view appears only when forceSendRequest returns true.
				if (activity.getTaskFragment().forceSendRequest(
						1, new UrlParser(urlPath),
						serverRequest)) {
					activity.showLoading();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				activity.showAlert(R.string.error, R.string.errormsg_general, -1);
			}
		} else {
			firstInvalid.requestFocus();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_facebook_login_page, container, false);

		FormEditText registerPasswordEdt = (FormEditText) v
				.findViewById(R.id.register_password_edt);
		FormEditText registerRePasswordEdt = (FormEditText) v
				.findViewById(R.id.register_repassword_edt);

		emailEdt = (FormEditText) v.findViewById(R.id.register_email_edt);
		fullNameEdt = (FormEditText) v.findViewById(R.id.full_name_edt);

		profilePicture = (ProfilePictureView) v.findViewById(R.id.profilePicture);

		registerRePasswordEdt.setOnEditorActionListener(new EditorDoneListener(this, registerPasswordEdt, registerRePasswordEdt));

		View registerBtn = v.findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new SubmitClickListener(this, registerPasswordEdt, registerRePasswordEdt));

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
