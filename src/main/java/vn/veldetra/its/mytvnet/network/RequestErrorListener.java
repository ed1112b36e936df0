/*
 * Handles a failed full request for a BaseData: it waits on the fragment's monitor until the
 * fragment is started, then sets the data status to 0, turns the Volley error into a byte code and
 * sends it to the data's listener with an empty message.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.utils.UrlParser;

class RequestErrorListener implements Response.ErrorListener {
    final TaskFragment fragment;
    final UrlParser requestInfo;
    final BaseData dataRequest;

    RequestErrorListener(TaskFragment fragment, UrlParser requestInfo, BaseData dataRequest) {
        this.fragment = fragment;
        this.requestInfo = requestInfo;
        this.dataRequest = dataRequest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Wait until the fragment is started again; give up if it was destroyed or belongs to another activity
        synchronized (fragment) {
            // The activity check runs again on each pass, so a fragment whose activity is replaced
            // during the wait gives up at its next wake-up.
            while (!fragment.started) {
                if (fragment.destroyed || fragment.getActivity() != MainApp.getCurrentActivity()) {
                    // Giving up marks the data out of date so it can be requested again, without
                    // calling the listener.
                    dataRequest.setDataStatus((byte) 0);
                    return;
                }
                Log.i("TaskFragment","onRequestErrorResponse:\"" + requestInfo.baseUrl + "\":waiting for the new activity is ready");
                try {
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt leaves the status unchanged and skips the listener.
                    return;
                }
            }
        }
        dataRequest.setDataStatus((byte) 0);
        Log.i("TaskFragment","onRequestErrorResponse:\"" + requestInfo.baseUrl + "\":set data status to be out of date");
        error.printStackTrace();
        // Example: a TimeoutError gives code 2, which TopAlertListener and BottomAlertListener
        // show as the connection-timeout message.
        int errorCode;
        if (ServerError.class.isInstance(error)) {
            errorCode = 3;
        } else if (NoConnectionError.class.isInstance(error)) {
            errorCode = 1;
        } else if (TimeoutError.class.isInstance(error)) {
            errorCode = 2;
        } else {
            errorCode = 0;
        }
        dataRequest.getListener().onError((byte) errorCode, "");
    }
}
