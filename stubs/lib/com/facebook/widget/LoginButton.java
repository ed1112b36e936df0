// Stand-in for the Facebook SDK 3 LoginButton (a sign-in service, not served): a click signs in
// through the active stand-in Session with the read permissions set on the button.
package com.facebook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import com.facebook.Session;

public class LoginButton extends Button {
	private final List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (TextUtils.isEmpty(getText()))
			setText("Log in with Facebook");
		setOnClickListener(new SignInClickListener(this));
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions.clear();
		if (permissions != null)
			readPermissions.addAll(permissions);
	}

	void signIn() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session();
			Session.setActiveSession(session);
		}
		session.openForRead(readPermissions);
	}

	private static class SignInClickListener implements View.OnClickListener {
		final LoginButton button;

		SignInClickListener(LoginButton button) {
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			button.signIn();
		}
	}
}
