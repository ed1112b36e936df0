/*
 * Changes DeviceDetailFragment's edit icon as the name field changes. The edited icon shows while
 * the text exactly matches the device's stored name (case-sensitive), and the editing icon shows
 * once it differs.
 */
package vn.veldetra.its.mytvnet.profile;

import android.text.Editable;
import android.text.TextWatcher;

import vn.veldetra.its.mytvnet.R;

class DeviceNameWatcher implements TextWatcher {
	final DeviceDetailFragment f;

	DeviceNameWatcher(DeviceDetailFragment f) {
		this.f = f;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().equals(f.device.getName()))
			f.editImg.setImageResource(R.drawable.ic_edited);
		else
			f.editImg.setImageResource(R.drawable.ic_editing);
	}
}
