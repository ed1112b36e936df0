/*
 * Click handler that opens a fixed web address with an ACTION_VIEW intent, started from the
 * activity of the owning LoginRegisterFragment.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
	final LoginRegisterFragment owner;
	
	ForgetPasswordClickListener(LoginRegisterFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://account.tvservice.example/quen-mat-khau"));
		owner.activity.startActivity(i);
	}
}
