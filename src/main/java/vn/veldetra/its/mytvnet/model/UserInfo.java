/*
 * Session state of the signed-in user: ids, member status, account and money fields, and the
 * package and plugin lists. Its data status expires by itself. setDataStatus(OK) stamps a sync
 * time from the clock corrected by MainApp.getDeltaT, and getDataStatus drops OK back to unknown
 * when the member status is not 0 or when 600 seconds have passed. Setters ignore null, empty or
 * out-of-range input, and for money, package id and device count the -1 default cannot be set
 * again through a setter.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.network.CheckMemberStatusListener;
import vn.veldetra.its.utils.DateUtils;

public class UserInfo extends BaseData {

	private CheckMemberStatusListener checkMemberStatusListener = null;
	private long syncTime = 0;
	private byte memberStatus = -1;
	private String deviceId = "", deviceName = "";
	private byte userType = 1;
	private byte networkType = 0;
	private String smsMobile = "", smsMessage = "";
	
	private byte planPackageType = 1;
	private long userMoney = -1;
	private long userSubMoney = -1;
	private int packageId = -1;
	private String packageName = "";
	
	private String fullName = "";
	private String identifyNumber = "";
	private String email = "";
	private String availableDateString = "";
	private String mobile = "";
	private int totalDevice = -1;
	
	/**
	 * Public and shared; this class's resetData does not clear it.
	 */
	public PackagePluginData packagePluginData = new PackagePluginData();

	public UserInfo() {
		super(null);
	}

	synchronized public void setCheckMemberStatusListener(CheckMemberStatusListener checkMemberStatusListener) {
		if (checkMemberStatusListener != null) {
			this.checkMemberStatusListener = checkMemberStatusListener;
		}
	}
	
	synchronized public CheckMemberStatusListener getCheckMemberStatusListener() {
		return checkMemberStatusListener;
	}
	
	synchronized public boolean setMemberStatus(byte memberStatus) {
		boolean isSuccess = false;
		// Values outside -1..9 are rejected and false is returned.
		if (memberStatus >= -1 && memberStatus <= 9) {
			this.memberStatus = memberStatus;
			isSuccess = true;
		}		
		return isSuccess;
	}
	
	synchronized public byte getMemberStatus() {
		return memberStatus;
	}
	
	@Override
	public void resetData() {
		// Setting member status to -1 makes any OK status read as unknown in getDataStatus. The id
		// survives the base reset, so only clearData removes it.
		memberStatus = -1;
		String id = this.id;
		
		super.resetData();
		
		this.id = id;
	}
	
	@Override
	synchronized public boolean setDataStatus(byte dataStatus) {
		boolean isSuccess = super.setDataStatus(dataStatus);
		if (isSuccess) {
			if (dataStatus == DATA_STATUS_OK) {
				// With a clock offset of 0 the sync time is not stamped, and getDataStatus then
				// skips the age check too.
				if (MainApp.getDeltaT() != 0) {
					// Seconds on the corrected clock: milliseconds divided by 1000, minus the
					// offset.
					syncTime = System.currentTimeMillis() / 1000 - MainApp.getDeltaT();
				}
			}
		}		
		return isSuccess;
	}
	
	@Override
	synchronized public byte getDataStatus() {
		// Data expires when the member status changes or after 600 seconds
		if (dataStatus == DATA_STATUS_OK) {
			// Any member status other than 0, including -1 after a reset, expires the data at
			// once.
			if (memberStatus != 0) {
				dataStatus = DATA_STATUS_UNKNOWN;
			} else {
				if (MainApp.getDeltaT() != 0) {
					long currentTimeSec = System.currentTimeMillis() / 1000 - MainApp.getDeltaT();
					long timePast = currentTimeSec - syncTime;
					// Example: synced at 1000 s and read at 1600 s gives 600 s past, so the status
					// becomes unknown; read at 1599 s it stays OK.
					if (timePast >= 600L) {
						dataStatus = DATA_STATUS_UNKNOWN;
					}
				}
			}
		}
		
		// Reads through the base getter after any downgrade; the change is stored, so later calls
		// also see unknown.
		return super.getDataStatus();
	}
	
	public void clearData() {
		clearData(true);
	}
	
	/**
	 * With resetData false only the id and deviceId are emptied, which is already enough for
	 * isDataCleared to report true.
	 */
	public void clearData(boolean resetData) {
		id = "";
		deviceId = "";
		if (resetData) {
			resetData();
		}
	}
	
	public boolean isDataCleared() {
		return (TextUtils.isEmpty(id) || TextUtils.isEmpty(deviceId));		
	}
	
	public void setMobileSMS(String mobile, String message) {
		// Each part is updated only when it is non-empty, so one part can change without the
		// other.
		if (mobile != null && mobile.length() > 0) {
			smsMobile = mobile;
		}
		
		if (message != null && message.length() > 0) {
			smsMessage = message;
		}
	}
	
	public String getSMSMobile() {
		return smsMobile;
	}
	
	public String getSMSMessage() {
		return smsMessage;
	}	
	
	public void setId(String id) {
		if (!TextUtils.isEmpty(id)) {
			this.id = id;
		}
	}
	
	public void setDeviceId(String deviceId) {
		if (!TextUtils.isEmpty(deviceId)) {
			this.deviceId = deviceId;
		}
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceName(String deviceName) {
		if (!TextUtils.isEmpty(deviceName)) {
			this.deviceName = deviceName;
		}
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setUserType(byte userType) {
		// Only 1..3 is accepted; otherwise the default 1 or the previous value stays.
		if (userType >= 1 && userType <= 3) {
			this.userType = userType;
		}
	}

	public String getAvailableDateString() {
		return availableDateString;
	}
	
	public void setAvailableDate(String endDateString) {
		try {
			// Converts yyyy-MM-dd to dd-MM-yyyy with the DateUtils helpers; on any exception the
			// string becomes null rather than the empty default.
			this.availableDateString = DateUtils.convertDateToString("dd-MM-yyyy", 
					DateUtils.convertDateTimeStringToDate("yyyy-MM-dd", endDateString));
		} catch (Exception e) {
			availableDateString = null;
		}
	}
	
	public boolean isUserNetworkIPTV() {
		return networkType == 1;
	}

	public void setTotalDevice(int totalDevice) {
		if (totalDevice >= 1) {
			this.totalDevice = totalDevice;
		}
	}

	public int getTotalDevice() {
		return totalDevice;
	}

	public byte getUserType() {
		return userType;
	}
	
	public void setPlanPackageType(byte planPackageType) {
		if (planPackageType >= 1 && planPackageType <= 3) {
			this.planPackageType = planPackageType;
		}
	}
	
	public byte getPlanPackageType() {
		return planPackageType;
	}
	
	public long getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(long userMoney) {
		if (userMoney >= 0) {
			this.userMoney = userMoney;
		}
	}

	public long getUserSubMoney() {
		return userSubMoney;
	}

	public void setUserSubMoney(long userSubMoney) {
		if (userSubMoney >= 0) {
			this.userSubMoney = userSubMoney;
		}
	}

	public boolean isFreeUser() {
		// Counted as free when no package id was ever set (-1) or when it equals 17.
		return (packageId == 17 || packageId == -1);
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		if (packageId >= 0) {
			this.packageId = packageId;
		}
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			this.packageName = packageName;
		}
	}

	public String getFullName() {
		return fullName;
	}

	public String getIdentifyNumber() {
		return identifyNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setFullName(String fullName) {
		// These profile setters accept empty strings, unlike the id and device setters, which need
		// non-empty text.
		if (fullName != null) {
			this.fullName = fullName;
		}
	}

	public void setIdentifyNumber(String identifyNumber) {
		if (identifyNumber != null) {
			this.identifyNumber = identifyNumber;
		}
	}

	public void setEmail(String email) {
		if (email != null) {
			this.email = email;
		}
	}

	public void setMobile(String mobile) {
		if (mobile != null) {
			this.mobile = mobile;
		}
	}
	
}
