/*
 * Shows one device picked from the host activity's device list and lets the user rename it or
 * remove it after typing a password. onActivityCreated looks up the shared update and remove
 * BaseData tasks by the ids the host supplies, attaches this fragment's callbacks to them, then
 * fills the views from the list item at the activity's selected index. updateDevice and
 * removeDevice build request URLs from the loaded Device and hand them to the activity's task
 * fragment, reloading the device first if it is still null. The isConfirmRemoving flag survives
 * recreation through the saved-state bundle and decides whether the password box is shown.
 */
package vn.veldetra.its.mytvnet.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.Device;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class DeviceDetailFragment extends Fragment
{
	/**
	 * Set in onActivityCreated, so the action methods below must not run before the fragment is
	 * attached to its activity.
	 */
	BaseListDetailActivity activity = null;
	/**
	 * The same activity object cast to ProfileDataIds; it supplies the integer keys under which
	 * the activity stores the shared tasks and the device list.
	 */
	private ProfileDataIds host = null;
	/**
	 * Shared request tasks fetched from the activity rather than created here; they stay null
	 * until the activity has them, and updateDevice and removeDevice retry the lookup.
	 */
	private BaseData updateDeviceTask = null, removeDeviceTask = null;
	private TextView deviceTypeTxt = null, deviceIdTxt = null;
	private FormEditText deviceNameEdt = null;
	FormEditText confirmPasswordEdt = null;
	private TextView statusTxt = null;
	private ImageView statusImg = null;
	Button removeButton = null;
	ImageView editImg = null;
	/**
	 * Device currently shown, taken from the list at the selected index; null until
	 * updateDeviceDetail finds one.
	 */
	Device device = null;
	/**
	 * True while the remove flow waits for the password; restored in onCreate so recreating the
	 * fragment keeps the password box open.
	 */
	boolean isConfirmRemoving = false;
	/**
	 * Built once per fragment instance and attached to the activity's tasks both in
	 * onActivityCreated and on each lazy lookup.
	 */
	private final TopAlertListener updateListener = new DeviceCallback(this);
	private final BottomAlertListener removeListener = new RemoveDeviceCallback(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The key must match the one written in onSaveInstanceState; a missing key falls back to
		// false.
		if (savedInstanceState != null)
			isConfirmRemoving = savedInstanceState.getBoolean(
					"DeviceDetailFragment:mIsConfirmRemoving", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_device_detail,
				container, false);

		// Device info
		deviceTypeTxt = (TextView) view.findViewById(R.id.device_type_txt);
		deviceIdTxt = (TextView) view.findViewById(R.id.device_id_txt);
		deviceNameEdt = (FormEditText) view
				.findViewById(R.id.device_name_edt);
		deviceNameEdt.addTextChangedListener(new DeviceNameWatcher(this));
		// The created date and last login rows are always hidden on this screen.
		view.findViewById(R.id.device_created_date_txt).setVisibility(View.GONE);
		view.findViewById(R.id.device_last_login_txt).setVisibility(View.GONE);

		statusImg = (ImageView) view.findViewById(R.id.device_status_img);
		statusTxt = (TextView) view.findViewById(R.id.device_status_txt);
		editImg = (ImageView) view.findViewById(R.id.device_edit_img);
		view.findViewById(R.id.update_btn).setOnClickListener(
				new SaveClickListener(this));

		// Confirm password edit box
		confirmPasswordEdt = (FormEditText) view
				.findViewById(R.id.confirm_password_edt);
		confirmPasswordEdt.setOnEditorActionListener(new DoneActionListener(
				this));

		removeButton = (Button) view.findViewById(R.id.remove_device_btn);
		removeButton.setOnClickListener(new EditClickListener(this));
		// Set visibility for confirmPasswordEdt and removeButton text
		if (isConfirmRemoving)
		{
			// Restored confirm state keeps the password box visible with the button labelled OK.
			confirmPasswordEdt.setVisibility(View.VISIBLE);
			removeButton.setText(R.string.ok);
		}
		else
		{
			confirmPasswordEdt.setVisibility(View.GONE);
			removeButton.setText(R.string.device_remove);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Same key as the read in onCreate.
		outState.putBoolean("DeviceDetailFragment:mIsConfirmRemoving",
				isConfirmRemoving);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Both casts assume the host is a BaseListDetailActivity that also implements
		// ProfileDataIds; any other host throws ClassCastException.
		activity = (BaseListDetailActivity) getActivity();
		host = (ProfileDataIds) activity;

		// A null task here is not an error; the action methods look it up again before sending.
		updateDeviceTask = activity.getData(host
				.getIdDataUpdateDeviceDetail());
		if (updateDeviceTask != null)
			updateDeviceTask.setListener(updateListener);
		removeDeviceTask = activity.getData(host
				.getIdDataRemoveDevice());
		if (removeDeviceTask != null)
			removeDeviceTask.setListener(removeListener);
		// Must come after activity and host are set, since updateDeviceDetail reads both.
		updateDeviceDetail();
	}

	final void updateDevice()
	{
		// No request is sent when the box text equals the stored name, e.g. name "TV" and box "TV"
		// give the already-updated alert, while box "TV " differs and sends the trimmed "TV".
		if (device != null && deviceNameEdt.getText().toString().equals(device.getName()))
			activity.showAlert(R.string.information, R.string.already_updated,
					-1);
		else
		{
			// Without a task there is nothing to send the request through, so the method returns
			// silently.
			if (updateDeviceTask == null)
			{
				updateDeviceTask = activity.getData(host
						.getIdDataUpdateDeviceDetail());
				if (updateDeviceTask == null)
					return;
				updateDeviceTask.setListener(updateListener);
			}

			// The list may not have been ready earlier; one reload attempt is made before giving
			// up.
			if (device == null)
			{
				updateDeviceDetail();
				if (device == null)
					return;
			}

			// testValidity runs the validators configured on the FormEditText; on failure focus
			// moves to the box instead of sending.
			if (deviceNameEdt.testValidity())
			{
				try
				{
					// The trimmed name is URL-encoded as UTF-8 so spaces and non-ASCII characters
					// survive in the query; the device id is inserted as is.
					UrlParser url = new UrlParser(String.format(
							"/member/mobile/edit-device?edit_device_id=%s"
									+ "&edit_device_name=%s", device.getId(),
							URLEncoder.encode(deviceNameEdt.getText()
									.toString().trim(), "UTF-8")));
					// The loading indicator is shown only when sendRequest returns true.
					if (activity.getTaskFragment().sendRequest(
							1, url, updateDeviceTask))
					{
						activity.showLoading(true, -3);
					}
				}
				catch (UnsupportedEncodingException e1)
				{
					// UTF-8 is a charset every Java platform must support, so this branch only
					// shows a general error alert.
					e1.printStackTrace();
					activity.showAlert(R.string.error,
							R.string.errormsg_general, -1);
				}
			}
			else
				deviceNameEdt.requestFocus();
		}
	}

	final void removeDevice()
	{
		// Same lazy task lookup and device reload as updateDevice.
		if (removeDeviceTask == null)
		{
			removeDeviceTask = activity.getData(host
					.getIdDataRemoveDevice());
			if (removeDeviceTask == null)
				return;
			removeDeviceTask.setListener(removeListener);
		}

		if (device == null)
		{
			updateDeviceDetail();
			if (device == null)
				return;
		}

		if (confirmPasswordEdt.testValidity())
		{
			// The typed password is replaced by the result of MainApp.MD5 in the query and is not
			// URL-encoded here.
			UrlParser url = new UrlParser(String.format(
					"/member/mobile/remove-device?remove_device_id=%s"
							+ "&password=%s", device.getId(),
					MainApp.MD5(confirmPasswordEdt.getText().toString())));
			if (activity.getTaskFragment().sendRequest(1,
					url, removeDeviceTask))
			{
				activity.showLoading();
			}
		}
		else
			confirmPasswordEdt.requestFocus();
	}

	/**
	 * Copies the device at the activity's selected index into the views. A negative index leaves
	 * both views and device unchanged; a null child sets device to null but leaves the views as
	 * they were.
	 */
	public void updateDeviceDetail()
	{
		if (activity.getSelectedListItemIndex() >= 0)
		{
			ItemList deviceList = (ItemList) activity
					.getData(host.getIdDataDeviceList());
			device = (Device) deviceList
					.getChildFromPosition(activity.getSelectedListItemIndex());
			if (device != null)
			{
				// Label is the localized type string followed by the model in brackets, e.g. type
				// "Phone" and model "X1" give "Phone (X1)".
				deviceTypeTxt.setText(MainApp.getResource().getString(
						device.getDeviceTypeStringResId())
						+ " ("
						+ device.getModel() + ")");
				deviceIdTxt.setText(device.getId());
				deviceNameEdt.setText(device.getName());
				// Show Status
				if (device.getId().equals(MainApp.userSession.getDeviceId()))
				{
					// Checked before the status value, so the session's own device gets the
					// current-device icon even when its status is also 1.
					statusImg
							.setImageResource(R.drawable.ic_current_active);
					statusTxt.setText(R.string.device_current_active);
				}
				else if (device.getStatus() == 1)
				{
					statusImg.setImageResource(R.drawable.ic_active);
					statusTxt.setText(R.string.device_active);
				}
				else
				{
					statusImg.setImageResource(R.drawable.ic_inactive);
					statusTxt.setText(R.string.device_inactive);
				}
				// The edit icon is set whenever a device was found.
				editImg.setImageResource(R.drawable.ic_edited);
			}
		}
	}
}
