/*
 * Uses the same error-to-alert mapping as BottomAlertListener but passes -1 as the last showAlert
 * argument; subclasses provide the activity and the remaining RequestListener methods.
 */
package vn.veldetra.its.mytvnet.network;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;

public abstract class TopAlertListener implements RequestListener {
    @Override
    public void onError(byte errorCode, String serverMessage) {
        // Code 4 comes from an unusable member-status response and also resets MainApp.userSession
        // after the alert; 0 and any unknown code get the general message.
        switch (errorCode) {
            case 1:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_no_connection, -1);
                break;
            case 3:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_server_error, -1);
                break;
            case 2:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_connection_timeout, -1);
                break;
            case 4:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_server_response, -1);
                MainApp.userSession.resetData();
                break;
            default:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_general, -1);
                break;
        }
    }

    protected abstract MyTVNetBaseActivity getActivity();
}
