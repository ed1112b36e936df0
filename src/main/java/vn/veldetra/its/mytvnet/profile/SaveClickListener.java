/*
 * Passes the save button's click to DeviceDetailFragment.updateDevice.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final DeviceDetailFragment f;

	SaveClickListener(DeviceDetailFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.updateDevice();
	}
}
