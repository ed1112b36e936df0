/*
 * Computes the IPv4 broadcast address of the current Wi-Fi network from its DHCP info, or returns
 * null when that info is unavailable.
 */
package vn.veldetra.its.utils.udpdiscovery;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DiscoveryClient {
    public static InetAddress getBroadcastAddress(WifiManager manager) throws UnknownHostException {
        DhcpInfo dhcp = manager.getDhcpInfo();
        if (dhcp == null) {
            Log.d("DISCOVERY_CLIENT", "Could not get dhcp info");
            return null;
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }
}
