/*
 * Splits a URL, after passing it through UrlBuilder.getUrl, into a base URL and a list of decoded
 * query pairs, and can rejoin the pairs into a query string.
 */
package vn.veldetra.its.utils;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import vn.veldetra.its.mytvnet.network.UrlBuilder;

public class UrlParser {
    public String baseUrl;
    public List<NameValuePair> queryParams;

    public UrlParser(String url) {
        URI uri = URI.create(UrlBuilder.getUrl(url));
        queryParams = URLEncodedUtils.parse(uri, "UTF-8");
        for(int i = 0; i < queryParams.size(); i++) {
            NameValuePair nvp = queryParams.get(i);
            // A name without a value is stored with an empty value, so the list holds no null
            // values.
            if(nvp.getValue() == null) {
                queryParams.set(i, new BasicNameValuePair(nvp.getName(), ""));
            }
        }
        int port = uri.getPort();
        // getPort is -1 when no port is given, so the port appears only if explicit; the query and
        // fragment are left out.
        String portValue = (port > -1)? (":" + port): "";
        this.baseUrl = uri.getScheme() + "://" + uri.getHost() + portValue + uri.getPath();
    }

    public String getParamString() {
        String result = "";
        // Walks the list backwards and applies no encoding, so a=1 and b=2 give "b=2&a=1".
        for(int i = queryParams.size()-1; i>= 0; i--) {
            NameValuePair nvp = queryParams.get(i);
            result += (nvp.getName() + "=" + nvp.getValue());
            if(i > 0) {
                result += "&";
            }
        }
        return result;
    }
}
