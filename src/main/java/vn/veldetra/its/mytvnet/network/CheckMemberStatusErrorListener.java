/*
 * Handles a failed member-status request: it blocks on the fragment's monitor until the fragment
 * is started, then sets the member session's data status to 0, turns the Volley error type into a
 * byte code and passes it to the session's CheckMemberStatusListener with an empty message. Unlike
 * the other listeners, it does not compare the fragment's activity with the current activity while
 * it waits.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import vn.veldetra.its.mytvnet.model.UserInfo;

class CheckMemberStatusErrorListener implements Response.ErrorListener {
    final TaskFragment fragment;
    final UserInfo memberSession;

    CheckMemberStatusErrorListener(TaskFragment fragment, UserInfo memberSession) {
        this.fragment = fragment;
        this.memberSession = memberSession;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Wait until the fragment is started again; give up if it was destroyed
        synchronized (fragment) {
            // started is re-tested after each wake-up, so an unrelated notify just waits again; a
            // destroyed fragment or an interrupt returns without touching the session or calling
            // the listener.
            while (!fragment.started) {
                if (fragment.destroyed) {
                    return;
                }
                Log.i("TaskFragment", "onCheckMemberStatusErrorResponse:waiting for the new activity is ready");
                try {
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        memberSession.setDataStatus((byte) 0);
        Log.i("TaskFragment", "onCheckMemberStatusErrorResponse:set data status to be out of date");
        error.printStackTrace();
        // For example, a TimeoutError gives 2 and a VolleyError of any unlisted subtype gives 0.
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
        memberSession.getCheckMemberStatusListener().onError((byte) errorCode, "");
    }
}
