/*
 * Delivers a successful append response: once the fragment is started, it sets the data status to
 * 2, records the version it was built with on the data and hands the JSON array to the data's
 * listener. If the fragment is destroyed, its activity is no longer current, or the wait is
 * interrupted, it puts back the status byte it was built with and drops the response.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.utils.UrlParser;

class RequestAppendResponseListener implements Response.Listener<JSONArray> {
    final TaskFragment fragment;
    final UrlParser requestInfo;
    final BaseData dataRequest;
    final byte status;
    final int version;

    RequestAppendResponseListener(TaskFragment fragment, UrlParser requestInfo, BaseData dataRequest, byte status, int version) {
        this.fragment = fragment;
        this.requestInfo = requestInfo;
        this.dataRequest = dataRequest;
        this.status = status;
        this.version = version;
    }

    @Override
    public void onResponse(JSONArray responseJsonArray) {
        Log.i("TaskFragment","onRequestToAppendResponse:\"" + requestInfo.baseUrl + "\"");
        // Wait until the fragment is started again; restore the previous status if that can't happen
        synchronized (fragment) {
            while (!fragment.started) {
                if (fragment.destroyed || fragment.getActivity() != MainApp.getCurrentActivity()) {
                    dataRequest.setDataStatus(status);
                    return;
                }
                Log.i("TaskFragment","onRequestToAppendResponse:\"" + requestInfo.baseUrl + "\":waiting for the new activity is ready");
                try {
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    dataRequest.setDataStatus(status);
                    return;
                }
            }
        }
        // This listener sets status 2, where the plain response listener sets 3. The version is
        // stored before the listener runs, so the listener sees it already updated.
        dataRequest.setDataStatus((byte) 2);
        dataRequest.updateVersionOfDataStatus(version);
        Log.i("TaskFragment","onRequestToAppendResponse:\"" + requestInfo.baseUrl + "\":set data status to be updated");
        dataRequest.getListener().onJsonResponse(responseJsonArray, dataRequest);
    }
}
