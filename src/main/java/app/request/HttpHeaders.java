/*
 * Holds a request's headers in an insertion-ordered map and offers a static helper that turns an
 * HTTP date string into epoch milliseconds.
 */
package app.request;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public class HttpHeaders implements Serializable {

    private static final long serialVersionUID = 8458647755751403873L;
    public static String dateHeader;
    public static String expiresHeader;

    public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

    /**
     * Returns 0 for a null or empty string. Otherwise it parses the fixed GMT pattern in US locale
     * and returns epoch milliseconds, throwing ParseException on a mismatch. A new formatter is
     * built on each call, so no instance is shared between threads.
     */
    public static long parseDate(String version) throws ParseException {
        if (TextUtils.isEmpty(version)) return 0;
        SimpleDateFormat httpFormat = new SimpleDateFormat("EEE, dd MMM y HH:mm:ss 'GMT'", Locale.US);
        httpFormat.setTimeZone(gmtZone);
        return httpFormat.parse(version).getTime();
    }

    public LinkedHashMap<String, String> headersMap;

    public HttpHeaders() {
        headersMap = new LinkedHashMap<>();
    }

    @Override
    public String toString() {
        return "HttpHeaders{" +
                "headersMap=" + headersMap +
                '}';
    }
}
