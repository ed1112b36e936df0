/*
 * Parses a movie-search reply into the fragment's item list and marks whether it was the last
 * page. It then reports to the listener stored on the data object, passing success with the server
 * message or an error code. onSuccess redraws the grid.
 */
package vn.veldetra.its.mytvnet.search;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MovieSearchResponseHandler extends BottomAlertListener {
    final MovieSearchFragment fragment;

    MovieSearchResponseHandler(MovieSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String message) {
        // Redraws the grid so new rows appear and the loading row is dropped once the status is
        // final.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonResponse(JSONArray jArray, BaseData data) {
        RequestListener listener = data.getListener();
        try {
            // Only the first element is read; it must hold "result" and "data", and it may hold
            // "message".
            JSONObject jObject = jArray.getJSONObject(0);
            if (jObject.has("message")) {
                data.setServerMessage(jObject.getString("message"));
            }
            if (jObject.getInt("result") == 0) {
                JSONArray items = jObject.getJSONArray("data");
                int size = items.length();
                int ms = SearchListFragment.itemsPerPage;
                // With itemsPerPage 20, a reply of 20 or fewer items sets status 3 so the adapter
                // drops its loading row. A reply of 21 adds only the first 20.
                if (size <= ms) {
                    data.setDataStatus((byte) 3);
                } else {
                    // the extra item only signals that another page exists
                    size--;
                }
                for (int i = 0; i < size; i++) {
                    jObject = items.getJSONObject(i);
                    ((ItemList) data).addToList(new ThumbnailItem(jObject.getString("MOVIE_ID"), Html.fromHtml(jObject.getString("MOVIE_NAME")).toString(),
                            jObject.getString("MOVIE_ORIGINAL_THUMB_20")));
                }
                listener.onSuccess(data.getServerMessage());
            } else {
                // A non-zero result reports code 0 with whatever server message the data holds,
                // which may be left over from an earlier reply if this one had none.
                listener.onError((byte) 0,  data.getServerMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or a wrong type reports code 4 with an empty message; items added
            // before the failure stay in the list.
            listener.onError((byte) 4, "");
        }
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        // Gives the base listener the hosting activity taken from the fragment.
        return fragment.activity;
    }
}
