/*
 * Turns a byte error code into an error alert on the activity that the subclass supplies, always
 * passing -3 as the last showAlert argument; subclasses still implement onSuccess and
 * onJsonResponse.
 */
package vn.veldetra.its.mytvnet.network;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;

public abstract class BottomAlertListener implements RequestListener {
    @Override
    public void onError(byte errorCode, String serverMessage) {
        // Codes 1, 2 and 3 are the ones the Volley error listeners produce, and 4 comes from an
        // unusable member-status response and also resets MainApp.userSession; any other value,
        // including 0, gets the general message.
        switch (errorCode) {
            case 1:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_no_connection, -3);
                break;
            case 3:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_server_error, -3);
                break;
            case 2:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_connection_timeout, -3);
                break;
            case 4:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_server_response, -3);
                MainApp.userSession.resetData();
                break;
            default:
                getActivity().showAlert(R.string.error, serverMessage, R.string.errormsg_general, -3);
                break;
        }
    }

    protected abstract MyTVNetBaseActivity getActivity();
}
