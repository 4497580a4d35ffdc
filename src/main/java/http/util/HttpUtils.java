/*
 * Builds OkHttp request parts: it copies a header map into a Request.Builder and appends
 * URL-encoded query parameters to a URL string. Both helpers print and swallow their failures
 * instead of throwing.
 */
package http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import app.request.HttpHeaders;

public class HttpUtils {

    /**
     * Returns the builder untouched when there are no headers; otherwise the builder's headers are
     * replaced by new headers holding names and values in alternating order.
     */
    public static Request.Builder fillHeaders(Request.Builder builder, HttpHeaders headers) {
        if (headers.headersMap.isEmpty()) {
            return builder;
        }
        ArrayList<String> namesAndValues = new ArrayList<>(20);
        // A rejected entry ends the loop: pairs added before it are still applied, while that
        // entry and any later ones are dropped.
        try {
            Set<Map.Entry<String, String>> entrySet = headers.headersMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Checks the name and the value as the header builder does.
                new Headers.Builder().add(name, value);
                namesAndValues.add(name);
                namesAndValues.add(value.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] namesAndValuesArray = namesAndValues.toArray(new String[namesAndValues.size()]);
        builder.headers(Headers.of(namesAndValuesArray));
        return builder;
    }

    public static String buildUrl(String url, Map<String, List<String>> params) {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            //补充？或&
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            //遍历map中所有参数到builder
            for (Map.Entry<String, List<String>> stringEntry : params.entrySet()) {
                List<String> list = stringEntry.getValue();
                for (String a : list) {
                    a = URLEncoder.encode(a, "UTF-8");
                    urlBuilder.append(stringEntry.getKey()).append("=").append(a).append("&");
                }
            }
            //去除结尾&号
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            // The trailing '&' is gone by now; with no values at all the deletion removed the
            // separator instead, so the URL comes back unchanged.
            return urlBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
