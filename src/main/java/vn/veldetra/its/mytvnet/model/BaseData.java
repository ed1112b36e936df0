/*
 * Base record for every model object, holding a string id, a load status taken from the
 * DATA_STATUS constants, a request listener and the last server message. Subclasses override
 * resetData and the version pair to add their own state. Status and listener accessors are
 * synchronized on the instance, while the id and message accessors are not.
 */
package vn.veldetra.its.mytvnet.model;

import vn.veldetra.its.mytvnet.network.RequestListener;

public class BaseData {

	public final static byte DATA_STATUS_UNKNOWN = 0;
	public final static byte DATA_STATUS_INITLIZED = 1;
	public final static byte DATA_STATUS_UPDATING = 2;
	public final static byte DATA_STATUS_OK = 3;
	public final static byte DATA_STATUS_ERROR = 4;
	
	protected byte dataStatus = DATA_STATUS_UNKNOWN;
	protected RequestListener listener = null;
	
	protected String serverMessage = "";

	protected String id = "";
	
	public BaseData(String id) {
		this.id = (id == null ? "" : id);
	}
	
	synchronized public void resetData() {
		dataStatus = DATA_STATUS_UNKNOWN;
		this.id = "";
		this.serverMessage = "";
	}
	
	public void prepareForAppending() {
		serverMessage = "";
	}
	
	synchronized public boolean setDataStatus(byte dataStatus) {
		boolean isSuccess = false;
		// Only values 0..4 are accepted; for example 5 returns false and leaves the current
		// status.
		if (dataStatus >= DATA_STATUS_UNKNOWN && dataStatus <= DATA_STATUS_ERROR) {
			this.dataStatus = dataStatus;
			isSuccess = true;
		}
		return isSuccess;
	}
	
	synchronized public byte getDataStatus() {
		return dataStatus;
	}
	
	public int getVersionOfDataStatus() {
		return 0;
	}
	
	/**
	 * Does nothing here; the list and tree subclasses override it to keep a version number.
	 */
	public void updateVersionOfDataStatus(int dataStatusVersion) {}
	
	synchronized public void setListener(RequestListener listener) {
		// A null listener is ignored and the old one stays, so this method cannot clear the
		// listener.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
	synchronized public RequestListener getListener() {
		return listener;
	}
	
	public String getId() {
		return id;
	}
	
	public void setServerMessage(String serverMessage) {
		if (serverMessage != null) {
			this.serverMessage = serverMessage;
		}
	}
	
	public String getServerMessage() {
		return serverMessage;
	}
	
}
