/*
 * Handles the device-list response. onJsonResponse turns each JSON object into a Device, appends
 * it to the ItemList and then reports through the data's own listener. onSuccess then restores the
 * selection in the host activity and redraws the list.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.Device;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class DeviceListCallback extends BottomAlertListener {
	final DeviceListFragment f;

	DeviceListCallback(DeviceListFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onSuccess(String message) {
		f.activity.dismissAllDialogs();
		if (f.preSelectedId != null) {
			// A pending preselected id is turned into its index and used once, then cleared.
			f.activity.onListItemSelected(f.deviceList.getChildIndexFromId(f.preSelectedId));
			f.preSelectedId = null;
		} else if (f.activity.getSelectedListItemIndex() < 0 || f.activity.getSelectedListItemIndex() >= f.deviceList.getCount()) {
			f.activity.closeDetailFragment(false);
		} else {
			// A valid selection is applied again so the detail pane shows the fresh data.
			f.activity.onListItemSelected(f.activity.getSelectedListItemIndex());
		}
		f.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray data, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			int length = data.length();
			// Devices are appended; this loop does not clear entries already in the list.
			for (int index = 0; index < length; index++) {
				JSONObject jsonObject = data.getJSONObject(index);
				((ItemList) baseData).addToList(new Device(jsonObject.getString("id"),
					(byte) jsonObject.getInt("device_type"),
					jsonObject.getString("name"),
					jsonObject.getString("model"),
					jsonObject.getString("create_date"),
					jsonObject.getString("last_login_date"),
					(byte) jsonObject.getInt("status")));
			}
			listener.onSuccess("");
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing key or wrong type gives error code 4; devices appended before the
			// failure stay in the list.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return f.activity;
	}
}
