/*
 * Handles a tap on a set-top box in StbSelectionDialogFragment's list by closing that dialog and
 * opening a remote-control TCP connection to the chosen server.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServerInfo;

class ServerItemClickListener implements AdapterView.OnItemClickListener {
    final StbSelectionDialogFragment dialog;
    ServerItemClickListener(StbSelectionDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Without a connection service the tap is ignored.
        if (MainApp.getTCPConnectionService() != null) {
            try {
                // Any failure here, including a bad cast or position, is printed and swallowed.
                DiscoveryServerInfo server = (DiscoveryServerInfo) dialog.deviceList.get(position);
                dialog.dismiss();
                // A failed connect shows a generic error alert; success shows a loading message.
                if (!MainApp.getTCPConnectionService().connectToServer(server.name, server.ip, String.valueOf(server.port))) {
                    MainApp.getCurrentActivity().showAlert(R.string.error, R.string.errormsg_general, -1);
                } else {
                    MainApp.getCurrentActivity().showLoading(R.string.connecting_remote_control, false, -1, "MyTVNet:remoteConnecting");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
