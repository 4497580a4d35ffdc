package download;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as a string; a response without a body gives null.
 */
public class StringConverter {
    public String convert(Response raw) throws IOException {
        ResponseBody body = raw.body();
        return body == null ? null : body.string();
    }
}
