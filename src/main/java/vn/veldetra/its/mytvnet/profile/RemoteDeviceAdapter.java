/*
 * Draws rows for the remoter list held by RemoterListFragment. Each call wraps the raw entry at
 * that position in a new RemoterData, then reads the app-wide set-top-box and socket state to
 * choose the status icon.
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
import vn.veldetra.its.mytvnet.model.RemoterData;

@TargetApi(16)
class RemoteDeviceAdapter extends BaseAdapter {
	final RemoterListFragment f;

	RemoteDeviceAdapter(RemoterListFragment f) {
		super();
		this.f = f;
	}

	@Override
	public int getCount() {
		// Gives zero rows while remoterList is null.
		return f.remoterList != null ? f.remoterList.size() : 0;
	}

	/**
	 * Rows read entries straight from remoterList by position, so this returns null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// Recycled views are rebound; a new one is inflated only when none is offered.
		if( v == null )
		{
			LayoutInflater vi = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.device_item, parent, false);
		}

		// With no list, the view is returned without being bound.
		if( f.remoterList != null )
		{
			RemoterData remoter = new RemoterData(f.remoterList.get(position));
			((ImageView)v.findViewById(R.id.device_icon_img)).setImageResource(R.drawable.ic_remoter);
			((TextView)v.findViewById(R.id.device_name_txt)).setText(remoter.brand);
			((TextView)v.findViewById(R.id.device_description_txt)).setText(MainApp.getResource().getString(R.string.account_id) + ": " + remoter.name + " - " + MainApp.getResource().getString(R.string.device_id) + ": " + remoter.deviceId);
			int imgId = 0;
			// The current-active icon needs stbInfo and tcpSocket both non-null and matching
			// remoter codes. Otherwise mode 1 shows inactive, mode 0 shows blocked, and any other
			// mode shows active.
			if( MainApp.stbInfo != null && MainApp.tcpSocket != null && MainApp.stbInfo.remoteInfo.remoterCode.equals(remoter.remoterCode) )
				imgId = R.drawable.ic_current_active; // Current active remote
			else if( remoter.mode == 1 )
				imgId = R.drawable.ic_inactive;
			else if( remoter.mode == 0 )
				imgId = R.drawable.ic_block;
			else
				imgId = R.drawable.ic_active;
			((ImageView)v.findViewById(R.id.device_status_img)).setImageResource(imgId);

			// Non-selected rows clear their background, because a recycled view may still carry
			// the highlight.
			if( f.activity.getSelectedListItemIndex() == position )
				v.setBackgroundResource(R.drawable.bg_gradient_right_profile);
			else
			{
				// setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16)
					v.setBackgroundDrawable(null);
				else
					v.setBackground(null);
			}
		}

		return v;
	}
}
