/*
 * Turns an API path into a full URL carrying the client's language, member, device, app version
 * and time parameters, while absolute http URLs pass through unchanged. Member and device values
 * come from the remote user when one is set, otherwise from the local session, whose IPTV flag
 * picks the host.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import vn.veldetra.its.mytvnet.MainApp;

public class UrlBuilder {
	public static String getUrl(String param) {
		if (param.startsWith("http"))
			return param;
		
		if (MainApp.remoteUserInfo == null) {
			if (MainApp.userSession.isUserNetworkIPTV()) {
				// A path without '?' gets one, so the parameters start as '?&lang=…'; e.g.
				// '/movie/list' becomes '/movie/list?&lang=…'.
				return "http://172.16.50.132/v5"
				+ param + (param.contains("?")? "" : "?")
				+ "&lang=" + MainApp.getCurrentLanguage().getOuterValue()
				+ "&member_id=" + MainApp.userSession.getId()
				+ "&device_id=" + MainApp.userSession.getDeviceId()
				+ "&device_type=" + MainApp.getDeviceType()
				+ "&manufacturer_id=" + MainApp.getManufacturerId()
				+ "&app_v=" + MainApp.getVersionCode()
				+ "&tid=" + MainApp.getTime()
				+ (MainApp.getServerVersion() > 0? ("&v=" + MainApp.getServerVersion()) : "");
			} else {
				String url = "http://api.video.example/v5"
				+ param + (param.contains("?")? "" : "?")
				+ "&lang=" + MainApp.getCurrentLanguage().getOuterValue()
				+ "&member_id=" + MainApp.userSession.getId()
				+ "&device_id=" + MainApp.userSession.getDeviceId()
				+ "&device_type=" + MainApp.getDeviceType()
				+ "&manufacturer_id=" + MainApp.getManufacturerId()
				+ "&app_v=" + MainApp.getVersionCode()
				+ "&tid=" + MainApp.getTime()
				+ (MainApp.getServerVersion() > 0? ("&v=" + MainApp.getServerVersion()) : "");
				Log.e("UserInfoService", url);
				return url;
			}
		} else {
			// This branch sends the remote user's own device values and never adds the server
			// version parameter.
			return "http://api.video.example/v5"
			+ param + (param.contains("?")? "" : "?")
			+ "&lang=" + MainApp.getCurrentLanguage().getOuterValue()
			+ "&member_id=" + MainApp.remoteUserInfo.memberId
			+ "&device_id=" + MainApp.remoteUserInfo.deviceId
			+ "&device_type=" + MainApp.remoteUserInfo.deviceType
			+ "&manufacturer_id=" + MainApp.remoteUserInfo.manufacturerId
			+ "&app_v=" + MainApp.remoteUserInfo.appVersion
			+ "&tid=" + MainApp.getTime();
		}
	}
}
