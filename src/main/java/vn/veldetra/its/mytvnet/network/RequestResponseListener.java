/*
 * Delivers a successful full request: it waits on the fragment's monitor until the fragment is
 * started, sets the data status to 3 and passes the JSON array, with the data object, to the
 * data's listener. If the fragment is destroyed, its activity is no longer current, or the wait is
 * interrupted, it sets status 0 and drops the response without calling the listener.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.utils.UrlParser;

class RequestResponseListener implements Response.Listener<JSONArray> {
    final TaskFragment fragment;
    final UrlParser requestInfo;
    final BaseData dataRequest;

    RequestResponseListener(TaskFragment fragment, UrlParser requestInfo, BaseData dataRequest) {
        this.fragment = fragment;
        this.requestInfo = requestInfo;
        this.dataRequest = dataRequest;
    }

    @Override
    public void onResponse(JSONArray responseJsonArray) {
        Log.i("TaskFragment","onRequestResponse:\"" + requestInfo.baseUrl + "\"");
        // Wait until the fragment is started again; give up if it was destroyed or belongs to another activity
        synchronized (fragment) {
            while (!fragment.started) {
                if (fragment.destroyed || fragment.getActivity() != MainApp.getCurrentActivity()) {
                    dataRequest.setDataStatus((byte) 0);
                    return;
                }
                Log.i("TaskFragment","onRequestResponse:\"" + requestInfo.baseUrl + "\":waiting for the new activity is ready");
                try {
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    dataRequest.setDataStatus((byte) 0);
                    return;
                }
            }
        }
        // The status is set before the listener runs, so the listener already sees the data as
        // updated.
        dataRequest.setDataStatus((byte) 3);
        Log.i("TaskFragment","onRequestResponse:\"" + requestInfo.baseUrl + "\":set data status to be updated");
        dataRequest.getListener().onJsonResponse(responseJsonArray, dataRequest);
    }
}
