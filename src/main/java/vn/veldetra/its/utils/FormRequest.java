/*
 * Volley POST request that sends name/value pairs as a UTF-8 url-encoded form body. The
 * constructors copy the pairs into a map, and Volley reads that map and its charset through
 * getParams and getParamsEncoding to build the body. Subclasses supply parseNetworkResponse, and
 * its result reaches the listener through deliverResponse.
 */
package vn.veldetra.its.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class FormRequest<T> extends Request<T> {
    private final static String FORM_FIELDS_CHARSET = "utf-8";
    private final static String contentType = String.format("application/x-www-form-urlencoded; charset=%s", FORM_FIELDS_CHARSET);
    private final Response.Listener<T> listener;
    private Map<String, String> params;

    public FormRequest(String baseUrl, List<NameValuePair> formFields, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, baseUrl, errorListener);
        this.params = new HashMap<String, String>();
        this.listener = listener;

        // A null list gives an empty body, and for duplicate names the later pair overwrites the
        // earlier one in the map.
        if(formFields != null) {
            for(NameValuePair nvp : formFields) {
                params.put(nvp.getName(), nvp.getValue());
            }
        }
    }

    /**
     * Posts to the parser's base URL and moves its query pairs into the body.
     */
    public FormRequest(UrlParser parser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(parser.baseUrl, parser.queryParams, listener, errorListener);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    protected String getParamsEncoding() {
        return FORM_FIELDS_CHARSET;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
