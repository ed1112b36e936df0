/*
 * Handles a failed append request for a BaseData: after waiting on the fragment's monitor until
 * the fragment is started, it puts back the status byte it was built with, maps the Volley error
 * to a byte code and reports it to the data's listener with an empty message. The stored status,
 * rather than a fixed 0, is what sets this listener apart from the plain request error listener.
 * The request info is used only to label log lines.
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

class RequestAppendErrorListener implements Response.ErrorListener {
    final TaskFragment fragment;
    final UrlParser requestInfo;
    final BaseData dataRequest;
    final byte status;

    RequestAppendErrorListener(TaskFragment fragment, UrlParser requestInfo, BaseData dataRequest, byte status) {
        this.fragment = fragment;
        this.requestInfo = requestInfo;
        this.dataRequest = dataRequest;
        this.status = status;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Wait until the fragment is started again; give up if it was destroyed or belongs to another activity
        synchronized (fragment) {
            while (!fragment.started) {
                // Giving up restores the earlier status and returns without reporting the error.
                if (fragment.destroyed || fragment.getActivity() != MainApp.getCurrentActivity()) {
                    dataRequest.setDataStatus(status);
                    return;
                }
                Log.i("TaskFragment","onRequestToAppendErrorResponse:\"" + requestInfo.baseUrl + "\":waiting for the new activity is ready");
                try {
                    // An interrupt returns at once, without setting the status or calling the
                    // listener.
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // Unlike RequestErrorListener, which writes 0, this restores the constructor's status
        // byte.
        dataRequest.setDataStatus(status);
        Log.i("TaskFragment","onRequestToAppendErrorResponse:\"" + requestInfo.baseUrl + "\":set data status to be out of date or partial updated");
        error.printStackTrace();
        // The mapping is ServerError to 3, NoConnectionError to 1, TimeoutError to 2 and any other
        // VolleyError to 0; these are the codes the alert listeners turn into messages.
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
