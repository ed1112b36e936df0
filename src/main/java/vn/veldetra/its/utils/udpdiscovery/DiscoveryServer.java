/*
 * A background thread that answers UDP discovery probes. It starts itself, binds the given port
 * and reads each datagram as text. If the trimmed text matches an allowed name, it replies to the
 * sender with the server id and device name joined by ";@;". Replies go out only while enabled is
 * true and the app allows remote connection actions. Interrupting the thread ends the loop, and
 * the socket is closed on exit.
 */
package vn.veldetra.its.utils.udpdiscovery;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;

import vn.veldetra.its.mytvnet.MainApp;

public class DiscoveryServer extends Thread {
    int port;
    final ArrayList<String> allowedNames = new ArrayList<>(Arrays.asList(
            "com.vnpt.vasc.mytvnet.discovery",
            "com.vasc.its.mytvnet.discovery"
    ));
    public boolean enabled = true;
    public int serverId;
    public DiscoveryServer(int serverId, int port)
    {
        this.port = port;
        this.serverId = serverId;
        // The thread runs as soon as the object is constructed, so callers need no separate
        // start() call.
        this.start();
    }
    @Override
    public void run()
    {
        Log.v("DISCOVERY_SERVER", "SERVER STARTED");
        DatagramSocket sock = null;
        try {
            sock = new DatagramSocket(port);
            // The 4-second timeout makes receive() throw even when no packets arrive. The inner
            // handler catches that, so the interrupt check is revisited.
            sock.setSoTimeout(4000);
            byte[] buffer = new byte[128];

            while (!isInterrupted()) {
                try {
                    Log.v("DISCOVERY_SERVER", "LISTENING");
                    DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
                    sock.receive(pack);
                    String receivedData = new String(pack.getData());
                    // Only the first getLength() bytes belong to this packet, because the reused
                    // buffer can still hold bytes from a longer earlier one; hence the substring.
                    Log.v("DISCOVERY_SERVER", "RECEIVED: "+receivedData.substring(0, pack.getLength()).trim());
                    if(!MainApp.isValidForRemoteConnectionAction(null))
                        continue;
                    if(enabled && allowedNames.contains(receivedData.substring(0, pack.getLength()).trim()))
                    {
                        byte[] sendData = (serverId+";@;"+MainApp.userSession.getDeviceName()).getBytes();
                        Log.v("DISCOVERY_SERVER", "SEND '"+MainApp.userSession.getDeviceName()+"' to "+pack.getAddress().getHostAddress()+":"+pack.getPort());
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, pack.getAddress(), pack.getPort());
                        sock.send(sendPacket);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("DISCOVERY_SERVER", ex.toString());
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("DISCOVERY_SERVER", ex.toString());
        }
        finally {
            if (sock != null) {
                try {
                    sock.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("DISCOVERY_SERVER", ex.toString());
                }
            }
        }
    }
}
