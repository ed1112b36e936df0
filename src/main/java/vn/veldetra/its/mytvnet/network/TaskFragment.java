/*
 * Retained fragment that keeps shared data items alive across activity recreation and starts the
 * API requests that fill them. Each request first claims its BaseData under that item's lock by
 * checking and setting dataStatus (1 while a request is in flight), so repeated calls do not send
 * duplicates. The response and error listeners receive the fragment and the item. Lifecycle flags
 * change under the fragment's monitor followed by notifyAll, and onDestroy also empties the item
 * list.
 */
package vn.veldetra.its.mytvnet.network;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.UserInfo;
import vn.veldetra.its.utils.UrlParser;

/**
 * Retained fragment holding data items; indices are bytes, so only the first 128 items can be
 * addressed, and every later one gets -128, for which getData returns null.
 */
public class TaskFragment extends Fragment {
	/**
	 * Written only under this fragment's monitor, with notifyAll after each change, so code
	 * waiting on the fragment can watch them.
	 */
	boolean started = false;
	boolean destroyed = false;

	private final List<BaseData> dataItems = new ArrayList<BaseData>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("TaskFragment", "onCreate:" + this);
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so dataItems, when the activity is recreated on a configuration
		// change.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("TaskFragment", "onActivityCreated(" + getActivity() + "):" + this);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		Log.i("TaskFragment", "onStart:" + this);
		
		synchronized (this) {
			started = true;
			notifyAll();
		}

		super.onStart();
	}

	@Override
	public void onDestroy() {
		Log.i("TaskFragment", "onDestroy:" + this);
		
		synchronized (this) {
			started = false;
			destroyed = true;
			
			// clear data here
			dataItems.clear();
			
			notifyAll();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		Log.i("TaskFragment", "onStop:" + this);
		
		synchronized (this) {
			started = false;
			notifyAll();
		}
		
		super.onStop();
	}
	
	public BaseData getData(byte dataIndex) {
		BaseData dataItem = null;
		
		// -1 is reserved for the user session; any other negative index, or one past the end,
		// gives null.
		if (dataIndex == -1) {
			dataItem = MainApp.userSession;
		} else {
			if (dataIndex >= 0 && dataIndex < dataItems.size()) {
				synchronized (dataItems) {
					dataItem = dataItems.get(dataIndex);
				}
			}
		}
		
		return dataItem;
	}
	
	public byte setData(BaseData dataItem) {
		if (dataItem == null) {
			return -1;
		}
		
		synchronized (dataItems) {
			// Example: the 129th item has index 128, past the byte range, and gets -128. A null
			// item yields -1, the index getData maps to the user session.
			dataItems.add(dataItem);
			int index = dataItems.size() - 1;
			return index <= Byte.MAX_VALUE ? (byte) index : Byte.MIN_VALUE;
		}
	}
	
	public int getDataCount() {
		return dataItems.size();
	}
	
	public ApiArrayRequest checkMemberStatus(UserInfo userInfo) {
		return checkMemberStatus(userInfo, false);
	}

	public ApiArrayRequest forceCheckMemberStatus(UserInfo userInfo) {
		return checkMemberStatus(userInfo, true);
	}
	
	/**
	 * Without override, a request goes out only when status is 0; with override, anything but 1
	 * (in flight) is fetched again. Returns null when skipped.
	 */
	public ApiArrayRequest checkMemberStatus(UserInfo userInfo, boolean overridingMode) {
		if (userInfo == null || userInfo.getCheckMemberStatusListener() == null)
			return null;
		
		ApiArrayRequest request = null;
		String actionDiscription = "check data status and set to request-sent";
		
		synchronized (userInfo) {
			//check if requested data is already obtained
			if (! overridingMode) {
				if (userInfo.getDataStatus() != 0)
					return request;
			} else {
				if (userInfo.getDataStatus() == 1)
					return request;
			}
			
			// Clearing and marking as sent inside the lock means a second caller sees status 1 and
			// backs off.
			userInfo.resetData();
			userInfo.setDataStatus((byte) 1);
			
			Log.i("TaskFragment", "checkMemberStatus(" + this + "):" + actionDiscription + ", also clear the data");
		}
		
		//send request
		request = (ApiArrayRequest) MainApp.getInstance().getRequestQueue().add(new ApiArrayRequest(
				1,
				new UrlParser(String.format("/member/get_member_by_device_id?fk=%s&try=%d", MainApp.getFirstKey(),
						(new Random(System.currentTimeMillis())).nextInt(1000))),
				new CheckMemberStatusResponseListener(this, userInfo),
				new CheckMemberStatusErrorListener(this, userInfo)
		));
		
		return request;
	}
	
	public boolean sendRequest(int parseMode, UrlParser url, BaseData dataItem) {
		return sendRequest(parseMode, url, dataItem, false);
	}
	
	public boolean forceSendRequest(int parseMode, UrlParser url, BaseData dataItem) {
		return sendRequest(parseMode, url, dataItem, true);
	}
	
	/**
	 * Returns true when a request is sent or one is already in flight; false for a null item, a
	 * missing listener or, without override, any status other than 0.
	 */
	public boolean sendRequest(int parseMode, UrlParser url, BaseData dataItem, boolean overridingMode) {
		if (dataItem == null || dataItem.getListener() == null)
			return false;
		
		String actionDiscription = "check data status and set to request-sent, also clear the data";
		
		synchronized (dataItem) {
			//check if requested data is already obtained
			if (dataItem.getDataStatus() == 1)
				return true;
			
			if (! overridingMode) {
				if (dataItem.getDataStatus() != 0)
					return false;
			}
			
			dataItem.resetData();
			dataItem.setDataStatus((byte) 1);
			
			Log.i("TaskFragment", "sendRequest:\"" + url.baseUrl + "\"(" + this + "):" + actionDiscription);
		}
		
		//send request
		MainApp.getInstance().getRequestQueue().add(new ApiArrayRequest(
				parseMode,
				url,
				new RequestResponseListener(this, url, dataItem),
				new RequestErrorListener(this, url, dataItem)
		));
		
		return true;
	}
	
	/**
	 * Skips (returns null) on status 1 or 3, or on status 2 with a version at or above the page;
	 * e.g. at status 2 and version 2, page 3 is fetched but page 2 is not.
	 */
	public ApiArrayRequest sendRequestToAppend(int parseMode, UrlParser url, BaseData dataItem, int page) {
		if (dataItem == null || dataItem.getListener() == null || page <= 0)
			return null;
		
		byte appendMode = 2; // 0: data was reset
							 // 2: data prepared for appending
		
		ApiArrayRequest request = null;
		String actionDiscription = "check data status and set to request-sent";
		
		synchronized (dataItem) {
			//check if requested data is already obtained
			if (dataItem.getDataStatus() == 1
					|| dataItem.getDataStatus() == 3
					|| (dataItem.getDataStatus() == 2 && dataItem.getVersionOfDataStatus() >= page))
				return request;
			
			// Status 0 means nothing is loaded yet, so the item is reset and appendMode 0 is
			// passed to the listeners; otherwise the existing data is kept for appending.
			if (dataItem.getDataStatus() == 0) {
				dataItem.resetData();
				appendMode = 0;
			} else {
				dataItem.prepareForAppending();
			}
			
			dataItem.setDataStatus((byte) 1);
			
			Log.i("TaskFragment", "sendRequestToAppend:\"" + url.baseUrl + "\"(" + this + "):" + actionDiscription);
		}
		
		//send request
		request = (ApiArrayRequest) MainApp.getInstance().getRequestQueue().add(new ApiArrayRequest(
				parseMode,
				url,
				new RequestAppendResponseListener(this, url, dataItem, appendMode, page),
				new RequestAppendErrorListener(this, url, dataItem, appendMode)
		));
		
		return request;
	}
}
