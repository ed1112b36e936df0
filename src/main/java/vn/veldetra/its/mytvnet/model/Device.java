/*
 * Device record that clamps its constructor inputs and maps its numeric type to an icon and a
 * label resource.
 */
package vn.veldetra.its.mytvnet.model;

import vn.veldetra.its.mytvnet.R;

public final class Device extends BaseData {

	private byte type = 0;
	private String name = "";
	private String model = "";
	private String brand = "";
	private String identifier = "";
	private byte status = 1;
	
	public Device(String id, byte type, String name, String model, String brand, String identifier, byte status) {
		super(id);
		// Types outside 1..10 become 0, which both mappings then treat like a smartphone.
		this.type = (type >= 1 && type <= 10 ? type : 0);		
		this.name = (name == null ? "" : name);
		this.model = (model == null ? "" : model);
		this.brand = (brand == null ? "" : brand);
		this.identifier = (identifier == null ? "" : identifier);
		// A status outside 0..1 becomes 1.
		this.status = (status >= 0 && status <= 1 ? status : 1);
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}
	
	public byte getStatus() {
		return status;
	}

	/**
	 * Types 4 and 5 give the tablet icon and types 1, 6, 7, 9 and 10 the TV icon; every other
	 * value, including 0, 2, 3 and 8, gives the smartphone icon.
	 */
	public int getIconResId() {
		return ((type == 4 || type == 5) ? R.drawable.ic_tablet : 
			((type == 1 || type == 6 || type == 7 || type == 9 || type == 10) ? 
			R.drawable.ic_tv : R.drawable.ic_smartphone));
	}
	
	/**
	 * Uses the same grouping as getIconResId, so the icon and the label always agree.
	 */
	public int getDeviceTypeStringResId() {
		return ((type == 4 || type == 5) ? R.string.device_tablet : 
			((type == 1 || type == 6 || type == 7 || type == 9 || type == 10) ? 
			R.string.device_stb : R.string.device_smartphone));
	}
	
}
