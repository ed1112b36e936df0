/*
 * Parses one day's schedule response and refreshes the fragment's lists. onJsonResponse reads the
 * first array element and stores its server time on the channel detail data and the host, along
 * with any message. It then appends one ScheduleItem per schedule entry to the ScheduleDates
 * passed in, updates their status against the server time, and reports to that data's listener.
 * When that listener is this callback, onSuccess redraws the day spinner and the programme list,
 * while errors are ignored.
 */
package vn.veldetra.its.mytvnet.channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ScheduleData;
import vn.veldetra.its.mytvnet.model.ScheduleDates;
import vn.veldetra.its.mytvnet.model.ScheduleItem;
import vn.veldetra.its.mytvnet.network.RequestListener;

class ScheduleCallback implements RequestListener {

	final TvodChannelDetailFragment fragment;

	ScheduleCallback(TvodChannelDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.dayAdapter.notifyDataSetChanged();
		fragment.programmeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(byte code, String message) {
		// Do Nothing
	}

	@Override
	public void onJsonResponse(JSONArray jsonResponse, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			JSONObject status = jsonResponse.getJSONObject(0);

			fragment.host.getTVODChannelDetailData().setServerTime(
					status.getString("server_time"));
			// The same server time string is also converted by ScheduleData and kept on the host.
			fragment.host.setSavedCurrentServerTime(ScheduleData
					.convertServerTime(status.getString("server_time")));

			if (status.has("message")) {
				fragment.host.getTVODChannelDetailData().setServerMessage(
						status.getString("message"));
			}

			JSONObject objData = status.getJSONObject("data");

			String scheduleDate = objData.getString("schedule_date");
			JSONArray scheduleList = objData.getJSONArray("schedule");
			// Each item's date-time is schedule_date, a space and the entry's time, so date "D"
			// and time "T" give "D T".
			for (int i = 0, iCount = scheduleList.length(); i < iCount; i++) {
				JSONObject schedule = scheduleList.getJSONObject(i);
				ScheduleItem scheduleItem = new ScheduleItem(
						schedule.getString("title"), scheduleDate + " "
								+ schedule.getString("time"));
				((ScheduleDates) baseData).addToList(scheduleItem);
			}

			((ScheduleDates) baseData)
					.updateScheduleStatus(fragment.host.getTVODChannelDetailData()
							.getServerTime());

			listener.onSuccess("");
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A missing key or wrong type stops parsing; items added before it stay in the list,
			// and error code 4 is reported.
			listener.onError((byte) 4, "");
		}
	}

}
