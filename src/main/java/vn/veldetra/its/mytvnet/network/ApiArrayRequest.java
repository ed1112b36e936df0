/*
 * Volley request that always yields a JSONArray, wrapping a body that is a bare JSON object in a
 * one-element array. Parsing tries one shape and falls back to the other on failure. On developer
 * devices the last 20 requests are logged with their responses.
 */
package vn.veldetra.its.mytvnet.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.RequestLog;
import vn.veldetra.its.utils.FormRequest;
import vn.veldetra.its.utils.UrlParser;

public class ApiArrayRequest extends FormRequest<JSONArray> {
	//0: try JSONArray first
	//1: try JSONObject first
	private int parserMode = 0; 
	
	private RequestLog debugLog = null;
	
	public ApiArrayRequest(UrlParser url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		// 30-second initial timeout, up to 3 retries, backoff multiplier 1.
		setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1f));
		
		//save requests for debugging in developer's device if enabled
		if (MainApp.isDeveloper(null)) {
			if (MainApp.developerList == null)
				MainApp.developerList = new ArrayList<RequestLog>();
			
			// Drops the oldest entry so the shared log holds at most 20.
			if (MainApp.developerList.size() >= 20)
				MainApp.developerList.remove(0);
			
			debugLog = new RequestLog(url, new Date());
			MainApp.developerList.add(debugLog);
		}
	}
	
	/**
	 * Values other than 0 or 1 keep mode 0.
	 */
	public ApiArrayRequest(int parserMode, UrlParser url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		this(url, listener, errorListener);
		
		if (parserMode == 0 || parserMode == 1)
			this.parserMode = parserMode;
	}
	
	@Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		// parse JSONArray on response
		String jsonString;
		
		try {
			// The charset comes from the Content-Type header, with Volley's default when none is
			// given.
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
		
		Response<JSONArray> parseResponse;
		// The mode is flipped after the first attempt, so the fallback below tries the other
		// shape; the flip stays in the field, so a later parse on this request starts with that
		// other shape. E.g. mode 0 and body {"a":1}: the array parse fails, mode becomes 1, and
		// the object parse returns [{"a":1}].
		if (parserMode == 1) {
			parseResponse = parseJsonObject(jsonString, response);
			parserMode = 0;
		} else {
			parseResponse = parseJsonArray(jsonString, response);
			parserMode = 1;
		}
		
		if (!parseResponse.isSuccess()) {
			if (parserMode == 0)
				parseResponse = parseJsonArray(jsonString, response);
			else
				parseResponse = parseJsonObject(jsonString, response);
		}
		
		//save response data for debugging if enabled
		if (debugLog != null) {
			// Indented output first; plain toString (or the raw body if nothing parsed) if that throws.
			try {
				debugLog.setResponseData(
						parseResponse.result.toString(2),
						"HTTP-" + response.statusCode + "; headers: " + response.headers.toString()
				);
			} catch (Exception e) {
				debugLog.setResponseData(
						parseResponse.result != null ? parseResponse.result.toString() : jsonString,
						"HTTP-" + response.statusCode + "; headers: " + response.headers.toString()
				);
			}
		}
		
		return parseResponse;
	}
	
	/**
	 * Wraps the single object so callers handle one shape; cache headers come from the response.
	 */
	private Response<JSONArray> parseJsonObject(String jsonString, NetworkResponse response) {
		Response<JSONArray> parseResponse;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			parseResponse = Response.success(
					new JSONArray().put(jsonObject),
					HttpHeaderParser.parseCacheHeaders(response)
			);
		} catch (JSONException e) {
			parseResponse = Response.error(new ParseError(e));
		}
		
		return parseResponse;
	}
	
	private Response<JSONArray> parseJsonArray(String jsonString, NetworkResponse response) {
		Response<JSONArray> parseResponse;
		
		try {
			parseResponse = Response.success(
					new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response)
			);
		} catch (JSONException e) {
			// Failure is returned as a ParseError, not thrown, so the caller can try the other
			// parser.
			parseResponse = Response.error(new ParseError(e));
		}
		
		return parseResponse;
	}
}
