/*
 * Runs removal in two clicks: the first shows the password field, relabels the button OK and
 * focuses the field, and the second calls removeDevice. While a TCP connection is active, either
 * click shows an alert instead.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class EditClickListener implements View.OnClickListener {
	final DeviceDetailFragment f;

	EditClickListener(DeviceDetailFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if( MainApp.isHavingTCPConnection() ) {
			f.activity.showAlert(R.string.information, R.string.msg_must_disconnect_remote_control, -1);
		} else if( !f.isConfirmRemoving ) {
			f.isConfirmRemoving = true;
			f.confirmPasswordEdt.setVisibility(View.VISIBLE);
			f.removeButton.setText(R.string.ok);
			f.confirmPasswordEdt.requestFocus();
		} else {
			f.removeDevice();
		}
	}
}
