package vn.veldetra.its.mytvnet;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;

import vn.veldetra.its.utils.UrlParser;

/**
 * One API request kept for the developer screen: what was sent, when, and what came back.
 */
public class RequestLog {
	private final UrlParser url;
	private final Date requestTime;
	private Date responseTime = null;
	private String response = "";
	private String extraResponse = "";

	public RequestLog(UrlParser url, Date requestTime) {
		this.url = url;
		this.requestTime = requestTime;
	}

	/**
	 * Stores the reply body and its extra details (status and headers), stamped now.
	 */
	public synchronized void setResponseData(String response, String extraResponse) {
		this.response = response == null ? "" : response;
		this.extraResponse = extraResponse == null ? "" : extraResponse;
		this.responseTime = new Date();
	}

	/** The path after the API base ".../v5". */
	public String getUrlString() {
		int index = url.baseUrl.indexOf("/v5/");
		return index >= 0 ? url.baseUrl.substring(index + 3) : url.baseUrl;
	}

	/** The sent parameters as HTML, one "name = value" a line. */
	public String getUrlParamsString() {
		StringBuilder builder = new StringBuilder("<p>");
		for (NameValuePair pair : url.queryParams) {
			builder.append(TextUtils.htmlEncode(pair.getName())).append(" = ")
					.append(TextUtils.htmlEncode(pair.getValue())).append("<br/>");
		}
		return builder.append("</p>").toString();
	}

	public synchronized String getExtraResponseString() {
		return extraResponse;
	}

	public synchronized String getResponseString() {
		return response;
	}

	public String getDateTimeRequestString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(requestTime);
	}

	/** Seconds from request to reply, or "..." while no reply has come. */
	public synchronized String getDurationInSec() {
		if (responseTime == null)
			return "...";
		return String.format(Locale.US, "%.3f s", (responseTime.getTime() - requestTime.getTime()) / 1000f);
	}
}
