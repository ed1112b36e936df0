/*
 * Finds devices on the local network by UDP broadcast. A marker string is sent once to the
 * configured discovery port, then replies are collected for up to 12 seconds and published to the
 * UI thread. There they are merged by IP into the callback's device list. The callback must be set
 * before execution, since onPreExecute clears the list through it. It can be swapped while the
 * task runs, so results reach a new view.
 */
package vn.veldetra.its.mytvnet.main;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryClient;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServerInfo;

public class DeviceDiscoveryTask extends AsyncTask<Void, DiscoveryServerInfo, Void> {
	private DeviceListCallback deviceListView;
	private WifiManager wifiManager;
	public DeviceDiscoveryTask(DeviceListCallback deviceListView){
		updateInterface(deviceListView);
	}
	public void updateInterface(DeviceListCallback deviceListView){
		if(deviceListView!=null){
			this.deviceListView = deviceListView;
			Log.d("FindSTBTask", this.toString()+": update interface ("+this.deviceListView.toString()+")");
		}
	}
	/**
	 * Cancels only when the given callback is the very object currently attached, compared by
	 * reference; the return value tells the caller whether it cancelled.
	 */
	public boolean cancelTaskIfDismiss(DeviceListCallback deviceListView){
		boolean shouldCancel=false;
		if(deviceListView==this.deviceListView){
			Log.d("FindSTBTask", this.toString()+": cancel this task");
			shouldCancel=true;
			cancel(true);
		}
		return shouldCancel;
	}
	
	@Override
	protected void onPreExecute(){
		deviceListView.setupNewDeviceList();
		wifiManager = (WifiManager)MainApp.getInstance().getSystemService(MainApp.getInstance().WIFI_SERVICE);
	}
		
	@Override
	protected Void doInBackground(Void... params) {
		DatagramSocket datagramSocket = null;
		try {		
			datagramSocket = new DatagramSocket();
			datagramSocket.setBroadcast(true);		
			InetAddress broadcast_addr = DiscoveryClient.getBroadcastAddress(wifiManager);
			Log.v("DISCOVERY_CLIENT", "broadcast addr " + broadcast_addr.getHostAddress());
		    byte[] data = new byte[128];
		    byte[] data_from_server = null;
		    String strData = null;
		    data_from_server = "com.vnpt.vasc.mytvnet.discovery".getBytes();
		    DatagramPacket sendPacket = new DatagramPacket(data_from_server, data_from_server.length, broadcast_addr,
		    		MainApp.getResource().getInteger(R.integer.port_to_discovery));
		    Log.v("DISCOVERY_CLIENT", "sent com.vnpt.vasc.mytvnet.discovery");
            datagramSocket.send(sendPacket);
            
            final long startTime = System.currentTimeMillis();
            // Each receive waits at most 4 seconds, and a timeout throws into the inner catch, so
            // the loop keeps polling until 12 seconds have passed. Cancellation is checked only
            // after each attempt, so it can take up to about 4 seconds to take effect.
            while((System.currentTimeMillis()-startTime)<12000L){
            	Log.v("DISCOVERY_CLIENT", "waiting for discovery response");
            	// The 128-byte buffer is reused for every packet, and a longer reply is truncated
            	// to fit.
            	DatagramPacket receivePacket = new DatagramPacket(data, data.length);
            	try {
                    datagramSocket.setSoTimeout(4000);
					datagramSocket.receive(receivePacket);					
		            if(receivePacket.getAddress()!=null && receivePacket.getAddress().getHostAddress() != null){
	                    strData = new String(receivePacket.getData(), 0, receivePacket.getLength()).trim();
	                    // strData should contain <port_to_connect>;@;<server_description>
	                    // The separator is the whole ";@;", so a name may hold ';' or '@'.
	                    String[] st = strData.split(";@;", 2);
	                    try{
		                    String ip = receivePacket.getAddress().getHostAddress();
		                    // Example: the reply "5000;@;Living room" gives port 5000 and
		                    // description "Living room". A reply without the separator throws
		                    // ArrayIndexOutOfBoundsException at st[1] and is only logged. A
		                    // non-numeric port throws NumberFormatException, which the per-packet
		                    // catch below absorbs.
		                    int port = Integer.parseInt(st[0]);
		                    String server_description = st[1];
		                    publishProgress(new DiscoveryServerInfo[]{new DiscoveryServerInfo(server_description, ip, port)});
		                    Log.v("DISCOVERY_CLIENT", "discovered "+server_description+", "+ip+":"+port);
	                    }
	                    catch(ArrayIndexOutOfBoundsException ne){
	                    	Log.v("DISCOVERY_CLIENT", ne.getLocalizedMessage());
	                    }
		            }
				}
            	catch(Exception e){
            		e.printStackTrace();
            	}
            	if(isCancelled()) break;
            }
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("DISCOVERY_CLIENT", e.toString());
		}
		finally {
			if(datagramSocket!=null) datagramSocket.close();
		}
		return null;
	}
	@Override
	protected void onProgressUpdate (DiscoveryServerInfo... infos){
		ArrayList<DiscoveryServerInfo> list = deviceListView.getDeviceList();
		for(DiscoveryServerInfo info : infos){
			boolean shouldAdd=true;
			// Duplicates are detected by IP address alone, so a second server on the same host
			// with a different port is not added.
			for(DiscoveryServerInfo item: list){
				if(item==null) continue;
				if(item.ip.equals(info.ip)){
					shouldAdd=false;
					break;
				}
			}
			if(shouldAdd) list.add(info);
		}
		deviceListView.refreshDeviceListAdapter();
	}
	
	@Override
	protected void onPostExecute (Void params){
		Log.d("FindSTBTask", DeviceDiscoveryTask.this.toString()+": task completed with interface ("+deviceListView.toString()+")");
		deviceListView.refreshDeviceListAdapter();
	}
}
