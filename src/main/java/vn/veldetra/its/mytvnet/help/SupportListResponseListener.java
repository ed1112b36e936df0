/*
 * Parses the reply to the support-list request and then brings the selection back in line with the
 * new data. onJsonResponse appends one SupportItem per entry in "data" and reports to the data's
 * registered listener. onSuccess then chooses what to show. A pending preselected id wins;
 * otherwise a still-valid current index is selected again; otherwise the detail pane is closed.
 * The adapter is refreshed last so that the highlight follows the selection.
 */
package vn.veldetra.its.mytvnet.help;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.SupportItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Callback to handle server response every time a request to server is complete
 */
class SupportListResponseListener extends BottomAlertListener {
	final SupportListFragment fragment;

	SupportListResponseListener(SupportListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String serverMsg) {
		fragment.activity.dismissAllDialogs();

		// The preselected id is used once and then cleared, so later reloads go by the current
		// index; for example, index 3 is selected again when there are 5 items, but with 3 items
		// the detail pane closes.
		if (fragment.preselectedId != null) {
			/* pre-selected item */
			fragment.activity.onListItemSelected(fragment.data.getChildIndexFromId(fragment.preselectedId));
			fragment.preselectedId = null;
		} else if (fragment.activity.getSelectedListItemIndex() >= 0 && fragment.activity.getSelectedListItemIndex() < fragment.data.getCount())
			fragment.activity.onListItemSelected(fragment.activity.getSelectedListItemIndex());
		else
			/* close detail fragment */
			fragment.activity.closeDetailFragment(false);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onJsonResponse(JSONArray json, BaseData data) {
		RequestListener listener = data.getListener();
		try {
			JSONObject responseObj = json.getJSONObject(0);
			if (responseObj.has("message"))
				data.setServerMessage(responseObj.getString("message"));
			if (responseObj.getInt("result") == 0) {
				JSONArray arr = responseObj.getJSONArray("data");
				int arrayLen = arr.length();
				// Entries are appended to whatever the list already holds, and a bad entry stops
				// the loop after the earlier ones have been added.
				for (int i = 0; i < arrayLen; i++) {
					JSONObject dataObj = arr.getJSONObject(i);
					/* Extract Support information */
					((ItemList)data).addToList(new SupportItem(dataObj.getString("support_id"), dataObj.getString("support_name"),
							dataObj.getString("support_content")));
				}

				listener.onSuccess(data.getServerMessage());
			} else
				listener.onError((byte) 0, data.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures report code 4 with an empty message, so any server message stored
			// earlier is not passed on.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
