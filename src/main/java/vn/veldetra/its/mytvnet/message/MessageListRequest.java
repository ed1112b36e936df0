/*
 * Handles the message-list reply for MessageListFragment. For result 0, onJsonResponse parses the
 * first object, appends an Announcement to the shared ItemList for each entry, and reports success
 * to the data's listener; otherwise it reports an error. onSuccess then applies the selection and
 * redraws the list. Selection prefers a pending preselected id, then a still-valid current index,
 * and otherwise closes the detail pane.
 */
package vn.veldetra.its.mytvnet.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.Announcement;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MessageListRequest extends BottomAlertListener {
    
    final MessageListFragment fragment;

    MessageListRequest(MessageListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected MyTVNetBaseActivity getActivity() {
    	// fragment.activity is set in the fragment's onActivityCreated and is null before that.
    	return fragment.activity;
    }

    @Override
    public void onSuccess(String message) {
        fragment.activity.dismissAllDialogs();
        // The preselected id is cleared after use, so later refreshes go through the current-index
        // branch.
        if (fragment.preSelectedId != null) {
            fragment.activity.onListItemSelected(fragment.data.getChildIndexFromId(fragment.preSelectedId));
            fragment.preSelectedId = null;
        } else {
            // For example, with 5 messages and a selected index of 5, the index is out of range
            // and the detail pane closes. An index of 2 would be selected again, refreshing the
            // detail.
            if (fragment.activity.getSelectedListItemIndex() >= 0 && 
                    fragment.activity.getSelectedListItemIndex() < fragment.data.getCount()) {
                fragment.activity.onListItemSelected(fragment.activity.getSelectedListItemIndex());
            } else {
                fragment.activity.closeDetailFragment(false);
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonResponse(JSONArray response, BaseData data) {
        RequestListener listener = data.getListener();
        try {
            JSONObject obj = response.getJSONObject(0);
            if (obj.has("message")) {
                data.setServerMessage(obj.getString("message"));
            }
            if (obj.getInt("result") == 0) {
                JSONArray toArray = obj.getJSONArray("data");
                int len = toArray.length();
                // Entries are appended rather than replacing existing ones, which is why
                // updateListFragment resets the data first.
                for (int i = 0; i < len; i++) {
                    JSONObject jo = toArray.getJSONObject(i);
                    // message_type arrives as a string and is parsed to a byte; for example, "2"
                    // becomes 2.
                    Announcement ann = new Announcement(
                            jo.getString("message_id"),
                            jo.getString("message_name"),
                            jo.getString("message_content"),
                            jo.getString("thumbnail"),
                            jo.getString("createdate"),
                            Byte.parseByte(jo.getString("message_type")));
                    ((ItemList)data).addToList(ann);
                }
                listener.onSuccess(data.getServerMessage());
            } else {
                listener.onError((byte) 0, data.getServerMessage());
            }
        } catch (JSONException e) {
            // A parse error partway through leaves the announcements added so far in the list.
            e.printStackTrace();
            listener.onError((byte) 4, "");
        }
    }

}
