/*
 * Alert dialog that lists set-top boxes found by a discovery task and lets the user pick one. The
 * hosting activity owns the DeviceDiscoveryTask through FindStbTaskHost: a fresh dialog has it
 * create and start a task, and a recreated dialog reattaches to the existing task. On dismissal
 * the task decides whether to cancel, so the host can drop it. The task fills the list through
 * getDeviceList and calls refreshDeviceListAdapter. The list survives recreation through the saved
 * instance state.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import java.util.ArrayList;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.main.DeviceDiscoveryTask;
import vn.veldetra.its.mytvnet.main.DeviceListCallback;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServerInfo;

public class StbSelectionDialogFragment extends AppDialogFragment
implements DeviceListCallback {
	
	// Callback:
	
	protected FindStbTaskHost host = null;
	
	// Components:
	
	private DiscoveryListAdapter adapter = new DiscoveryListAdapter(this);
	
	// Data:
	
	ArrayList<DiscoveryServerInfo> deviceList = null;
	
	// Task in step:
	
	DeviceDiscoveryTask findTask = null;
	
	// New dialog:
	
	public static void showNewDialog(FragmentManager fragmentManager, 
			String dialogTag) {
		// Does nothing without a fragment manager or on an Android TV device; it binds the TCP
		// service first if that service is not yet available.
		if (fragmentManager != null && !MainApp.isAndroidTV(null)) {
			// reconnect to the service:
			if (MainApp.getTCPConnectionService() == null)
				MainApp.doBindTCPService();
			Bundle args = new Bundle();
			args.putByte(dialogTypeKey, 
					DialogType.ALERT.getValue());
			args.putBoolean(
					BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, 
					true);
			StbSelectionDialogFragment frg = new StbSelectionDialogFragment();
			frg.setCancelable(true);
			frg.setArguments(args);
			frg.show(fragmentManager, dialogTag);
		}
	}
	
	public static void showNewDialog(FragmentManager fragmentManager) {
		showNewDialog(fragmentManager, 
				"ConnectStbSelectionFragment:showDialog");
	}
	
	@Override
	protected int getDefaultIndexCancelListener() {
		return DialogInterface.BUTTON_NEUTRAL;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity must implement FindStbTaskHost, or this cast throws.
		host = (FindStbTaskHost) getActivity();
		if (savedInstanceState != null) {
			deviceList = savedInstanceState.getParcelableArrayList(
					"ConnectStbSelectionFragment:deviceList");
			// On recreation the saved list is restored and the running task is pointed at this new
			// fragment instance, so no second search starts.
			findTask = host.getCurrentFindSTBTask();
			findTask.updateInterface(this);
		} else {
			// Start new task, remember to clean it up:
			findTask = host.setupNewFindSTBTask(this);
			findTask.execute((Void[])null);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelableArrayList(
				"ConnectStbSelectionFragment:deviceList", 
				deviceList);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The host clears its task only when the task reports it was cancelled for this dialog.
		// The field is set to null in both cases so this fragment no longer holds the task.
		if (findTask.cancelTaskIfDismiss(this))
			host.clearCurrentFindSTBTask();
		findTask = null;
		super.onDismiss(dialog);
	}

	@SuppressLint("InflateParams")
	@Override
	protected Builder build(Builder builder) {
		ListView content = (ListView) getActivity().getLayoutInflater().inflate(
				R.layout.fragment_dialog_find_and_connect_stb, null);
		
		content.setAdapter(adapter);
		content.setOnItemClickListener(new ServerItemClickListener(this));
		
		builder.setTitle(R.string.service_remote_control);
		builder.setView(content);
		return builder;
	}
	
	// Propagation:
	
	@Override
	public void setupNewDeviceList() {
		// The list is created lazily, so getDeviceList never returns null and an existing or
		// restored list is kept.
		if (deviceList == null)
			deviceList = new ArrayList<DiscoveryServerInfo>();
	}
	
	@Override
	public ArrayList<DiscoveryServerInfo> getDeviceList() {
		setupNewDeviceList();
		return deviceList;
	}

	@Override
	public void refreshDeviceListAdapter() {
		adapter.notifyDataSetChanged();
	}
}
