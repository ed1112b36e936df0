/*
 * Draws rows for the device list held by DeviceListFragment. On every call it reads the fragment's
 * deviceList, the activity's selected index and the session's device id, so a notifyDataSetChanged
 * call is enough to reflect changes in any of them.
 */
package vn.veldetra.its.mytvnet.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Device;

@TargetApi(16)
class DeviceListAdapter extends BaseAdapter {
	final DeviceListFragment f;

	DeviceListAdapter(DeviceListFragment f) {
		super();
		this.f = f;
	}

	@Override
	public int getCount() {
		// Gives zero rows until the device list has been obtained.
		return f.deviceList != null ? f.deviceList.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows read their Device straight from deviceList by position, so this returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled views are rebound; a new one is inflated only when none is offered.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.device_item, parent, false);
		}

		// Any exception while binding, such as a null device or id, is caught and printed, and the
		// view is returned as it stands.
		try {
			Device device = (Device) f.deviceList.getChildFromPosition(position);
			((ImageView) v.findViewById(R.id.device_icon_img)).setImageResource(device.getIconResId());
			((TextView) v.findViewById(R.id.device_name_txt)).setText(device.getName());
			((TextView) v.findViewById(R.id.device_description_txt)).setText(MainApp.getResource().getString(R.string.id) + ": " + device.getId());
			int imgId;

			// Checks run in order: the session's own device gets the current-active icon whatever
			// its status, then status 1 shows active, and any other value shows inactive.
			if (device.getId().equals(MainApp.userSession.getDeviceId()))
				imgId = R.drawable.ic_current_active; // Current active device
			else if (device.getStatus() == 1)
				imgId = R.drawable.ic_active; // Active device
			else
				imgId = R.drawable.ic_inactive; // Inactive device
			((ImageView) v.findViewById(R.id.device_status_img)).setImageResource(imgId);

			// Non-selected rows clear their background, because a recycled view may still carry
			// the highlight from another position.
			if (f.activity.getSelectedListItemIndex() == position)
				v.setBackgroundResource(R.drawable.bg_gradient_right_profile);
			else {
				// setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16)
					v.setBackgroundDrawable(null);
				else
					v.setBackground(null);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		return v;
	}
}
