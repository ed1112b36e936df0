package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

/**
 * Data class processes remote data
 */
public class RemoterData {

	public String name = "";
	public String deviceId = "";
	public String remoterCode = "";
	public String brand = "";
	public String model = "";
	public byte mode = 2;
	
	/**
	 * Constructor
	 * 
	 * @param remoteString	remote info string
	 */
	public RemoterData(String remoteString) {
		// Expects six fields joined by ";-;" with mode last. Fewer fields, or a mode that does not
		// parse as a byte, leaves every default in place.
		if (!TextUtils.isEmpty(remoteString)) {
			String[] elems = remoteString.split(";-;");
			if (elems.length >= 6) {
				try {
					setData(elems[0], 
							elems[1], 
							elems[2], 
							elems[3], 
							elems[4], 
							Byte.parseByte(elems[5]));
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Return remote data to remote string
	 * 
	 * @return remote info string
	 */
	public String convertToString() {
		// Output parses back through the constructor only if no field contains ";-;".
		return convertToString(
				name, 
				deviceId, 
				remoterCode, 
				brand, 
				model,
				mode);
	}
	
	/**
	 * Update remote data
	 */
	public void setData(String name, String deviceId, String remoterCode, String brand, String model, byte mode) {
		this.name = (name == null) ? "" : name;
		this.deviceId = (deviceId == null) ? "" : deviceId;
		this.remoterCode = (remoterCode == null) ? "" : remoterCode;
		this.brand = (brand == null) ? "" : brand;
		this.model = (model == null) ? "" : model;
		// A mode outside 0..2 is ignored, and the previous mode is kept.
		if (mode >= 0 &&
				mode <= 2)
			this.mode = mode;
	}
	
	/**
	 * Clear data, model is kept
	 */
	public void clearData() {
        brand = "";
        remoterCode = "";
        deviceId = "";
        name = "";
        mode = 2;
	}
	
	/**
	 * Convert remote data to remote string
	 * 
	 * @return remote info string 
	 */
	static public String convertToString(String name, String deviceId, String remoterCode, String brand, String model, byte mode) {
		// Example: ("A","d1","c9","B","M",2) gives "A;-;d1;-;c9;-;B;-;M;-;2".
		return name + ";-;" + 
				deviceId + ";-;" + 
				remoterCode + ";-;" +
				brand + ";-;" + 
				model + ";-;" + 
				mode;
	}
}
